/*
 * Backs the vertical home list of category sections, each with a title, a View all link and a
 * horizontal strip of that category's products. Each bind builds a new CategoryProductsAdapter
 * over the section's product list and hands it the same click listener. Product taps and View all
 * taps therefore reach one listener, with different argument lists. A View all click carries the
 * section position as a tag, which onClick turns back into the section's id and category name.
 */
package com.dorvito.fanclaundry.user.modules.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.home.model.CategoryWiseProductsModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class CategoryWiseProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Kept so each ViewHolder can build its horizontal layout manager.
     */
    private Context mContext;
    private List<CategoryWiseProductsModel.Result> mCategoryWiseProductsList;
    private RecyclerViewItemClickListner mClickListener;

    public CategoryWiseProductsAdapter(Context context, List<CategoryWiseProductsModel.Result> result, RecyclerViewItemClickListner listener) {
        mContext = context;
        mCategoryWiseProductsList = result;
        mClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_category_product_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof ViewHolder) {
            ViewHolder vHolder = (ViewHolder) viewHolder;
            CategoryWiseProductsModel.Result result = mCategoryWiseProductsList.get(i);
            vHolder.mCategoryTitleTV.setText(ResourceHandler.getFirstLetterCap(result.getCategory().getCategoryName()));
            List<CategoryWiseProductsModel.Datum> datumList = result.getData();
            // A new inner adapter on every bind means a recycled row drops its old strip and
            // rereads the saved cart in the new adapter's constructor.
            vHolder.mCategoryProductsAdapter = new CategoryProductsAdapter(mContext, datumList, mClickListener);
            vHolder.mRecyclerView.setAdapter(vHolder.mCategoryProductsAdapter);
            // Both tags hold the section position, but only View all gets this adapter as its
            // click listener, so the title's tag is never read here.
            vHolder.mCategoryTitleTV.setTag(i);
            vHolder.mCategoryViewAllTV.setTag(i);

            vHolder.mCategoryViewAllTV.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mCategoryWiseProductsList.size();
    }

    @Override
    public void onClick(View v) {

        // Stays -1 when the clicked view has no tag.
        int position = -1;

        if (v.getTag() != null) {
            position = (int) v.getTag();
        }

        switch (v.getId()) {

            case R.id.home_view_all_tv:
                // Sends the section's own id and its category name; for example, tapping View all
                // in the third section sends position 2 with that section's values.
                mClickListener.onClick(v, position, mCategoryWiseProductsList.get(position).getId(),
                        mCategoryWiseProductsList.get(position).getCategory().getCategoryName());
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so it can use the outer adapter's mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mCategoryTitleTV;
        private CustomTextView mCategoryViewAllTV;
        private RecyclerView mRecyclerView;
        private CategoryProductsAdapter mCategoryProductsAdapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            View v_titleLayout = itemView.findViewById(R.id.category_title_layout);

            mCategoryTitleTV = v_titleLayout.findViewById(R.id.home_category_tv);
            mCategoryViewAllTV = v_titleLayout.findViewById(R.id.home_view_all_tv);


            // The label is the same for every section, so it is set once per holder instead of on
            // each bind.
            mCategoryViewAllTV.setText(R.string.view_all);

            mRecyclerView = itemView.findViewById(R.id.recycler_view);

            // Horizontal and not reversed; the layout manager is set once per holder and kept when
            // the row is recycled, while the strip's adapter is replaced on each bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

}
