/*
 * Backs a RecyclerView of categories, each row showing a name and a circle-cropped image, with an
 * optional loading row at the end for paging. The list passed in is kept and changed in place. add
 * and addAll append entries and notify inserts. addLoading appends an empty placeholder entry and
 * sets a flag, so getItemViewType reports the last position as a loading row, and removeLoading
 * clears the flag and drops that placeholder. Tapping a row's image passes its position, id and
 * name to the click listener given at construction.
 */
package com.dorvito.fanclaundry.user.modules.home.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.home.model.AllCategoryModel;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; onCreateViewHolder treats every value other than VIEW_TYPE_LOADING as a
     * normal row.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private List<AllCategoryModel.Data> mCategoryList;
    /**
     * Set by addLoading and cleared by removeLoading; while it is set, the last list entry is
     * drawn as the loading row instead of a category.
     */
    private boolean isLoaderVisible = false;

    private RecyclerViewItemClickListner clickListener;

    public CategoryAdapter(List<AllCategoryModel.Data> mCategoryList, RecyclerViewItemClickListner clickListener) {
        this.mCategoryList = mCategoryList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType != VIEW_TYPE_LOADING) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false));

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows have nothing to bind, so only normal rows get their text and image set.
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.mCategoryItemNameTV.setText(mCategoryList.get(position).getCategoryName());

            // Glide shows the profileimg drawable until the image arrives, then crops it to a
            // circle; the request is tied to the application rather than to the row's screen.
            Glide.with(MyApplication.getApplication()).load(mCategoryList.get(position).getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.profileimg).circleCrop())
                    .into(viewHolder.mCategoryItemIV);


        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 categories, addLoading makes the size 11, so position 10 equals size -
        // 1 and returns VIEW_TYPE_LOADING while positions 0 to 9 stay normal.
        return (isLoaderVisible && position == mCategoryList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {

        if (!mCategoryList.isEmpty()) {
            return mCategoryList.size();
        }
        return 0;
    }

    public void add(AllCategoryModel.Data response) {
        mCategoryList.add(response);
        notifyItemInserted(mCategoryList.size() - 1);
    }

    /**
     * The parameter shadows the field: the loop walks the passed list, while add appends each item
     * to the adapter's own list and fires one insert notification per item.
     */
    public void addAll(List<AllCategoryModel.Data> mCategoryList) {
        for (AllCategoryModel.Data item : mCategoryList) {
            add(item);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;

        // removeLoading recognises this placeholder by its null id.
        add(new AllCategoryModel.Data());
    }

    public void removeLoading() {
        isLoaderVisible = false;

        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            int position = mCategoryList.size() - 1;
            AllCategoryModel.Data mItem = getItem(position);
            // The last entry is removed only when its id is null, so calling this without an
            // earlier addLoading leaves a last entry that has an id in place.
            if (mItem != null && mItem.getId() == null) {
                mCategoryList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    private AllCategoryModel.Data getItem(int position) {
        return mCategoryList.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView mCategoryItemIV;
        CustomTextView mCategoryItemNameTV;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCategoryItemIV = itemView.findViewById(R.id.items_category_image_view);
            mCategoryItemNameTV = itemView.findViewById(R.id.items_category_text_view);


            mCategoryItemIV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // getAdapterPosition gives the row's current position, so the id and name read
                    // here belong to the entry shown there now, even after inserts or removals
                    // have shifted it.
                    clickListener.onClick(v, getAdapterPosition(), mCategoryList.get(getAdapterPosition()).getId(),
                            mCategoryList.get(getAdapterPosition()).getCategoryName());
                }
            });


        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {


        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
