/*
 * Feeds product rows into the category grid and marks products already in the stored cart with a
 * tick. Taps on a row's add button go to the click listener together with that product's id. The
 * adapter keeps and extends the list it is given. A loading row is an empty Datum appended to that
 * same list. addLoading sets isLoaderVisible so the last position inflates the loading layout, and
 * removeLoading drops the last entry only when it has no id. The cart snapshot is read from shared
 * preferences at construction and again whenever updateCartData is called.
 */
package com.dorvito.fanclaundry.user.modules.categoryselecteditem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.model.CategorySelectedItemModel;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class SelectedCategoryWiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private List<CategorySelectedItemModel.Datum> mDataList;
    /**
     * While true, the last position in the list renders as the loading row.
     */
    private boolean isLoaderVisible = false;
    private RecyclerViewItemClickListner mClickListener;
    private Context mContext;
    private CartModel.Data mCartModel;

    SelectedCategoryWiseAdapter(List<CategorySelectedItemModel.Datum> dataList, RecyclerViewItemClickListner clickListener,Context context) {
        mDataList = dataList;
        mClickListener = clickListener;
        this.mContext = context;
        // The cart snapshot is read here and otherwise refreshed only through updateCartData.
        updateCartData();
    }

    public void updateCartData() {
        // Reads the cart object stored under ADD_CART_DATA in the SHARED_PREF_V1 preferences.
        mCartModel = new SharedPrefClass().getObject(mContext, "SHARED_PREF_V1", "ADD_CART_DATA", CartModel.Data.class);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than loading inflates the normal product layout.
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_loading_item, parent, false);
                return new LoadingViewHolder(itemView);
            case VIEW_TYPE_NORMAL:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_item_view, parent, false);
                return new ViewHolder(itemView);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (holder.getItemViewType() == VIEW_TYPE_NORMAL) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            CategorySelectedItemModel.Datum datum = mDataList.get(position);
            // The tick shows when the product id matches any cart item's product id, and the loop
            // stops at the first match. Without a stored cart with items there is no tick.
            viewHolder.mCategoryTickIV.setVisibility(View.GONE);
            if (mCartModel != null && mCartModel.getItems() != null) {
                for (OrderDetailsModel.Item singleItems : mCartModel.getItems()) {
                    // Product ids are compared with equals against each cart item's product id.
                    if (datum.getId().equals(singleItems.getProduct().getId())) {
                        viewHolder.mCategoryTickIV.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.mCategoryTickIV.setVisibility(View.GONE);
                    }
                }
            }
            viewHolder.mCategoryNameTV.setText(ResourceHandler.getFirstLetterCap(datum.getProductName()));
            // The jacket drawable shows while the product image loads.
            Glide.with(mContext).asBitmap().placeholder(R.drawable.jacket).load(datum.getImage()).into(viewHolder.mCategoryIV);
            viewHolder.mCardAddTV.setText(ResourceHandler.getString(R.string.add_to_cart));
            viewHolder.mCardAddTV.setOnClickListener(this);
            // The position is stored as the tag, so the shared onClick handler can find the
            // product.
            viewHolder.mCardAddTV.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the loader on and 11 entries, position 10 is the loading row and
        // positions 0 to 9 are products.
        return (isLoaderVisible && position == mDataList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if (!mDataList.isEmpty())
            return mDataList.size();
        else
            return 0;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when the view carries no tag.
        int position = -1;
        if (view.getTag() != null) {
            position = (int) view.getTag();
        }
        if (view.getId() == R.id.card_add_txt) {
            // The product id passed here becomes args[0] in the fragment's onClick.
            mClickListener.onClick(view, position, mDataList.get(position).getId());
        }
    }

    public void add(CategorySelectedItemModel.Datum datum) {
        mDataList.add(datum);
        // Each append notifies a single insertion at the new last position.
        notifyItemInserted(mDataList.size() - 1);
    }


    /**
     * Sends one insertion notice per item rather than a single range notice.
     */
    public void addAll(List<CategorySelectedItemModel.Datum> dataList) {
        for (CategorySelectedItemModel.Datum datum : dataList) {
            add(datum);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;
        // The placeholder Datum has no id, which is how removeLoading recognises it.
        add(new CategorySelectedItemModel.Datum());
    }

    public void removeLoading() {
        isLoaderVisible = false;
        if (mDataList != null && !mDataList.isEmpty()) {
            int position = mDataList.size() - 1;
            CategorySelectedItemModel.Datum mItem = getItem(position);
            // Only an entry with a null id is removed, so a real product is never dropped, and a
            // second call does nothing.
            if (mItem != null && mItem.getId() == null) {
                mDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    private CategorySelectedItemModel.Datum getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Holds the views of a product row, looked up once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mCategoryIV, mCategoryTickIV;
        private CustomTextView mCategoryNameTV, mCardAddTV;
        private RelativeLayout mRootViewLayout, mCardAddTextLayout;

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
