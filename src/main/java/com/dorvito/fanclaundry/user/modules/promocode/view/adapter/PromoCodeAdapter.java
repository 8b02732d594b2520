/*
 * Binds a pageable list of promo codes into a RecyclerView, where each row shows a code's name and
 * description and an apply label, and tapping the label reports the row position and code name to
 * the supplied click listener. The adapter keeps a reference to the list it was given, so entries
 * added through add, addAll or addLoading also appear in the caller's list. For paging, addLoading
 * appends an empty placeholder and sets a flag that makes the last position render as a loading
 * row. removeLoading clears the flag and drops that placeholder again when its id is null.
 */
package com.dorvito.fanclaundry.user.modules.promocode.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.promocode.model.PromoCodeDataBeans;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class PromoCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Loading rows use type 0 and promo rows use type 1; getItemViewType returns 0 only for the
     * last position while the loader flag is set.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;


    private List<PromoCodeDataBeans.Datum> mPromoCodeList;
    private RecyclerViewItemClickListner mClickListner;
    /**
     * Set by addLoading and cleared by removeLoading; while it is true, the final list entry is
     * treated as the loader placeholder.
     */
    private boolean isLoaderVisible = false;

    public PromoCodeAdapter(List<PromoCodeDataBeans.Datum> promoCodeList, RecyclerViewItemClickListner clickListner) {
        mPromoCodeList = promoCodeList;
        mClickListner = clickListner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any view type other than the loading one gets the promo row layout.
        if (viewType != VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_code_item, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_NORMAL:
                ViewHolder normalViewHolder = (ViewHolder) holder;
                normalViewHolder.mCouponsCodeTV.setText(mPromoCodeList.get(position).getName());
                normalViewHolder.mCouponsDescTV.setText(mPromoCodeList.get(position).getDescription());
                normalViewHolder.mCouponsApplyTV.setText(ResourceHandler.getString(R.string.apply));
                // The position is kept as the view's tag so the shared onClick can find which code
                // was tapped; the adapter itself is the listener for every row.
                normalViewHolder.mCouponsApplyTV.setTag(position);
                normalViewHolder.mCouponsApplyTV.setOnClickListener(this);
                break;
            case VIEW_TYPE_LOADING:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the flag set and 5 entries, position 4 gives the loading type and
        // positions 0 to 3 the normal type; without the flag every position is normal.
        return (isLoaderVisible) ? ((position == mPromoCodeList.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL) : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Yields the list size, with the empty case returning 0 explicitly.
        if (!mPromoCodeList.isEmpty()) {
            return mPromoCodeList.size();
        }

        return 0;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only apply labels carry an integer tag, so views without a tag are ignored.
        if (view.getTag() != null) {
            int pos = (int) view.getTag();
            mClickListner.onClick(view, pos, mPromoCodeList.get(pos).getName());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView mCouponsCodeTV;
        CustomTextView mCouponsDescTV;
        CustomTextView mCouponsApplyTV;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCouponsCodeTV = itemView.findViewById(R.id.coupon_code_text_view);
            mCouponsDescTV = itemView.findViewById(R.id.coupon_description_text_view);
            mCouponsApplyTV = itemView.findViewById(R.id.coupon_apply_text_view);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // Pagination Add a item.
    public void add(PromoCodeDataBeans.Datum promoCode) {

        // Appends to the backing list and announces the insertion at the new last index; for
        // example, a list of 3 grows to 4 and index 3 is notified.
        mPromoCodeList.add(promoCode);

        notifyItemInserted(mPromoCodeList.size() - 1);

    }

    /**
     * Each item goes through add, so this sends one insertion notice per item rather than one
     * range notice.
     */
    public void addAll(List<PromoCodeDataBeans.Datum> promoCodes) {
        for (PromoCodeDataBeans.Datum promoCode : promoCodes) {
            add(promoCode);
        }
    }

    public void addLoading() {
        // Setting the flag first means the appended placeholder, which becomes the last entry, is
        // reported as the loading type.
        isLoaderVisible = true;
        add(new PromoCodeDataBeans.Datum()); // Add empty item to show the loader
    }

    public void removeLoading() {
        // The flag is cleared even when no placeholder is found, so the last entry goes back to
        // the normal type.
        isLoaderVisible = false;

        // Checks for a null or empty list before reading the last index.
        if (mPromoCodeList != null && !mPromoCodeList.isEmpty()) {
            int position = mPromoCodeList.size() - 1;
            PromoCodeDataBeans.Datum item = getItem(position);

            // The loader placeholder is the item without an id
            if (item != null && item.getId() == null) {
                mPromoCodeList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Plain index lookup on the backing list; an index outside the list throws.
     */
    private PromoCodeDataBeans.Datum getItem(int position) {
        return mPromoCodeList.get(position);

    }

}
