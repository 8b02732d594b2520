/*
 * Backs the horizontal product strip inside one category section. It marks products already in the
 * saved cart with a tick and offers an add-to-cart button. The cart is read once from shared
 * preferences in the constructor, so the ticks reflect the cart as it was when the adapter was
 * built. Binding stores each row's position as the button's tag and makes this adapter the
 * button's listener; onClick turns the tag back into a position and passes it, with the product
 * id, to the listener. Paging uses the same add, addLoading and removeLoading scheme as the
 * category list, with an empty Datum as the loading placeholder at the end.
 */
package com.dorvito.fanclaundry.user.modules.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.home.model.CategoryWiseProductsModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class CategoryProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    private List<CategoryWiseProductsModel.Datum> mDataList;
    /**
     * Cart snapshot loaded at construction; when it or its item list is null, binding skips the
     * tick entirely.
     */
    private CartModel.Data mCartModel;
    private boolean isLoaderVisible = false;
    private RecyclerViewItemClickListner mClickListener;

    CategoryProductsAdapter(Context context, List<CategoryWiseProductsModel.Datum> dataList, RecyclerViewItemClickListner clickListener) {
        mDataList = dataList;
        mCartModel = new SharedPrefClass().getObject(MyApplication.getApplication(), "SHARED_PREF_V1", "ADD_CART_DATA", CartModel.Data.class);
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType != VIEW_TYPE_LOADING) {
            viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_category_item_view, viewGroup, false));
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_loading_item, viewGroup, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder.getItemViewType() == VIEW_TYPE_NORMAL) {
            ViewHolder holder = (ViewHolder) viewHolder;

            CategoryWiseProductsModel.Datum data = mDataList.get(i);

            // Scans cart items in order: an id match shows the tick and stops, and each
            // non-matching item before it hides the tick. Example: for cart [A, B] and product B,
            // A hides the tick and B shows it. With no match the tick ends hidden, and an empty
            // item list leaves it unchanged.
            if (mCartModel != null && mCartModel.getItems() != null) {
                for (OrderDetailsModel.Item item : mCartModel.getItems()) {
                    if (data.getId().equals(item.getProduct().getId())) {
                        holder.mCategoryTickIV.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.mCategoryTickIV.setVisibility(View.GONE);
                    }
                }
            }

            holder.mCategoryNameTV.setText(ResourceHandler.getFirstLetterCap(data.getProductName()));

            // Loads the image as a bitmap and shows the jacket drawable until it arrives.
            Glide.with(MyApplication.getApplication()).asBitmap()
                    .placeholder(R.drawable.jacket)
                    .load(data.getImage())
                    .into(holder.mCategoryIV);

            holder.mCardAddTV.setText(ResourceHandler.getString(R.string.add_to_cart));

            // One listener, this adapter, serves every row; the position tag set next is what
            // tells onClick which product was tapped.
            holder.mCardAddTV.setOnClickListener(this);
            holder.mCardAddTV.setTag(i);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same rule as the category list: while the flag is set, only the last entry counts as the
        // loading row.
        return (isLoaderVisible && position == mDataList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if (!mDataList.isEmpty()) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when the clicked view carries no tag.
        int position = -1;

        if (v.getTag() != null) {
            position = (int) v.getTag();
        }

        // Only the add-to-cart button is handled; clicks from any other view fall through with no
        // effect.
        switch (v.getId()) {

            case R.id.card_add_txt:
                // The tag holds the position from this row's most recent bind, and it is used here
                // to read the product id.
                mClickListener.onClick(v, position, mDataList.get(position).getId());
                break;

            default:
                break;
        }
    }

    public void add(CategoryWiseProductsModel.Datum response) {
        mDataList.add(response);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Appends through add one by one, so each item gets its own insert notification.
     */
    public void addAll(List<CategoryWiseProductsModel.Datum> mCategoryList) {
        for (CategoryWiseProductsModel.Datum item : mCategoryList) {
            add(item);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;

        add(new CategoryWiseProductsModel.Datum());
    }

    public void removeLoading() {
        isLoaderVisible = false;

        if (mDataList != null && !mDataList.isEmpty()) {
            int position = mDataList.size() - 1;
            CategoryWiseProductsModel.Datum mItem = getItem(position);
            // Only a last entry with a null id, which is the placeholder added by addLoading, is
            // removed.
            if (mItem != null && mItem.getId() == null) {
                mDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    private CategoryWiseProductsModel.Datum getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Looks up the row's views once at creation so that binding reuses them instead of searching
     * the layout again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView mCategoryIV;
        private AppCompatImageView mCategoryTickIV;
        private CustomTextView mCategoryNameTV;
        private CustomTextView mCardAddTV;
        private RelativeLayout mRootViewLayout;
        private RelativeLayout mCardAddTextLayout;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCategoryIV = itemView.findViewById(R.id.category_image_view);
            mCategoryNameTV = itemView.findViewById(R.id.category_name_text_view);
            mCategoryTickIV = itemView.findViewById(R.id.category_tick_image_view);
            mCardAddTV = itemView.findViewById(R.id.card_add_txt);
            mRootViewLayout = itemView.findViewById(R.id.category_root_view);
            mCardAddTextLayout = itemView.findViewById(R.id.add_card_text_layout);
        }
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
