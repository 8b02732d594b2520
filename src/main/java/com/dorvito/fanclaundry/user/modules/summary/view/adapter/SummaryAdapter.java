/*
 * Renders order items as cart rows in a RecyclerView, where each row shows the product name,
 * image, quantity and a nested list of its services. Rows also get add, minus and remove controls,
 * unless the adapter was created with the key "Order Details", in which case the controls are
 * hidden and a quantity label is shown instead. Taps on add and minus change the displayed count
 * locally, may start a repeating line animation, and pass the new count with the item to the click
 * listener. The public dataResponse flag is shared by all rows: binding sets it true, a count
 * change sets it false, and while it stays false the animation reposts itself every three seconds.
 */
package com.dorvito.fanclaundry.user.modules.summary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.view.adapter.CartServiceAdapter;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Cleared by each add or minus change and set again by every onBindViewHolder call, so a
     * rebind stops every pending animation loop on its next tick; being public, the caller can
     * also set it.
     */
    public boolean dataResponse = false;
    private List<OrderDetailsModel.Item> mItemList;
    private Context mContext;
    private CurrencySymbol mCurrencySymbol;
    private RecyclerViewItemClickListner mClickListner;
    /**
     * Holds only the most recently created animation loop; earlier loops keep running through
     * their own self references.
     */
    private Runnable mRunnable;
    /**
     * Compared case-insensitively with "Order Details" in each ViewHolder constructor to choose
     * between read-only and editable rows.
     */
    private String Key;

    public SummaryAdapter(List<OrderDetailsModel.Item> itemList, Context context, RecyclerViewItemClickListner clickListner, String key) {
        mItemList = itemList;
        mContext = context;
        mCurrencySymbol = new CurrencySymbol();
        mClickListner = clickListner;
        Key = key;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false));

    }

    /**
     * Digit set for the ticker, so count changes animate through numeric characters.
     */
    private static final char[] NUMBER_LIST = TickerUtils.getDefaultNumberList();

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderDetailsModel.Item item = mItemList.get(position);

        List<ServiceModel.Service> serviceList = item.getService();
        // A new nested adapter is built on every bind, and rows with no services hide the nested
        // list.
        if (!serviceList.isEmpty()) {
            holder.mRvCartServices.setVisibility(View.VISIBLE);
            CartServiceAdapter serviceAdapter = new CartServiceAdapter(serviceList);
            holder.mRvCartServices.setAdapter(serviceAdapter);
        } else {
            holder.mRvCartServices.setVisibility(View.GONE);
        }

        // Any bind marks the data as received, which ends pending animation loops when they next
        // run.
        dataResponse = true;
        // A missing quantity is shown as 0.
        int itemCount = (item.getQuantity() != null) ? item.getQuantity() : 0;
        String productImageUrl = "";
        String productName = "";
        if (item.getProduct() != null) {
            productName = item.getProduct().getProductName();
            productImageUrl = item.getProduct().getImage();
        }

        holder.mTvQuantity.setText("Quantity: " + itemCount);

        holder.mCardTextValueTicker.setCharacterList(NUMBER_LIST);
        // Each bind resets the row to the static count with the animation line hidden, undoing a
        // ticker or line that a previous tap left visible on a recycled view.
        holder.mCardTextValueTicker.setVisibility(View.GONE);
        holder.mCardTextValueTV.setVisibility(View.VISIBLE);
        holder.mAnimationLineCartAddIV.setVisibility(View.GONE);
        holder.mCardTextValueTicker.setText(itemCount + "");
        holder.mCardTextValueTV.setText(itemCount + "");
        holder.mCardTextValueTV.setTextColor(ResourceHandler.getColor(R.color.colorAccent));

        holder.mCartTitleTV.setText(ResourceHandler.getFirstLetterCap(productName));

        Glide.with(mContext).asBitmap().placeholder(R.drawable.jacket).load(productImageUrl).into(holder.mCartIV);

        holder.mCardMinusIV.setImageResource(R.drawable.ic_minus_button);
        holder.mCardAddIV.setImageResource(R.drawable.ic_add_button);
        holder.mCartRemoveTV.setText(R.string.remove);
        // All three controls carry the position as their plain tag, while add and minus also carry
        // the holder under their own id keys so the click handlers can reach the count views.
        holder.mCardAddIV.setTag(position);
        holder.mCardMinusIV.setTag(position);
        holder.mCartRemoveTV.setTag(position);
        holder.mCardAddIV.setTag(R.id.card_add_image_view, holder);
        holder.mCardMinusIV.setTag(R.id.card_minus_image_view, holder);
        holder.mCardMinusIV.setOnClickListener(SummaryAdapter.this);
        holder.mCardAddIV.setOnClickListener(SummaryAdapter.this);
        holder.mCartRemoveTV.setOnClickListener(SummaryAdapter.this);
    }

    @Override
    public int getItemCount() {
        if (mItemList != null) {
            return mItemList.size();
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the remove label's id is remove_layout.
        switch (v.getId()) {
            case R.id.card_add_image_view:
                addItemOnCart(v);
                break;

            case R.id.card_minus_image_view:
                reduceItemOnCart(v);
                break;
            case R.id.remove_layout:
                removeItemFromCart(v);
                break;
        }
    }

    private void reduceItemOnCart(View v) {
        int minusValue = 0;
        if (v.getTag() != null) {
            int pos = (int) v.getTag();
            final OrderDetailsModel.Item cartData = mItemList.get(pos);
            ViewHolder cardHolder = (ViewHolder) v.getTag(R.id.card_minus_image_view);

            cardHolder.mCardTextValueTicker.setVisibility(View.VISIBLE);
            cardHolder.mCardTextValueTV.setVisibility(View.GONE);

            // The animation check reads the count before it changes, so it runs only when the old
            // count is above 1.
            imageAnimationView(cardHolder);

            // Decreases only when the shown count is above 1; for example, 3 becomes 2, which is
            // written to both count views and passed to the listener.
            if (Integer.parseInt(cardHolder.mCardTextValueTV.getText().toString()) > 1) {
                minusValue = Integer.parseInt(cardHolder.mCardTextValueTV.getText().toString()) - 1;
                if (cardHolder.mCardTextValueTV.getText().toString().equalsIgnoreCase("1")) {
                    cardHolder.mCardTextValueTicker.setText(minusValue + "");
                    cardHolder.mCardTextValueTV.setText(minusValue + "");
                    dataResponse = false;
                    mClickListner.onClick(v, pos, cartData);
                } else {
                    cardHolder.mCardTextValueTicker.setText(minusValue + "");
                    cardHolder.mCardTextValueTV.setText(minusValue + "");
                    dataResponse = false;
                    // Here the listener's int argument is the new quantity, not the row position.
                    mClickListner.onClick(v, minusValue, mItemList.get(pos));
                }
            }
        }
    }

    private void removeItemFromCart(View v) {
        if (v.getTag() != null) {
            int pos = (int) v.getTag();
            final OrderDetailsModel.Item cartData = mItemList.get(pos);
            // For removal, the listener's int argument is the row position.
            mClickListner.onClick(v, pos, cartData);
        }
    }

    private void addItemOnCart(View v) {
        if (v.getTag() != null) {
            int pos = (int) v.getTag();
            ViewHolder cardHolder = (ViewHolder) v.getTag(R.id.card_add_image_view);

            cardHolder.mCardTextValueTicker.setVisibility(View.VISIBLE);
            cardHolder.mCardTextValueTV.setVisibility(View.GONE);

            // Runs before the increment, so going from 1 to 2 shows no animation, while going from
            // 2 to 3 does.
            imageAnimationView(cardHolder);

            // The count is read from the text view rather than the model; for example, a shown 2
            // becomes 3, which is written to the ticker and the text view and sent to the listener
            // as the quantity.
            int addValue = Integer.parseInt(cardHolder.mCardTextValueTV.getText().toString()) + 1;
            cardHolder.mCardTextValueTicker.setText(addValue + "");
            cardHolder.mCardTextValueTV.setText(addValue + "");
            dataResponse = false;
            mClickListner.onClick(v, addValue, mItemList.get(pos));
        }
    }

    private void imageAnimationView(ViewHolder cardHolder) {

        // A null holder or a count of 1 or less skips the animation entirely.
        if (cardHolder != null && Integer.parseInt(cardHolder.mCardTextValueTV.getText().toString()) > 1) {
            cardHolder.mAnimationLineCartAddIV.setVisibility(View.VISIBLE);
            AnimatedVectorDrawableCompat avdProgress = AnimatedVectorDrawableCompat.create(mContext, R.drawable.add_cart_avd_line);
            cardHolder.mAnimationLineCartAddIV.setBackground(avdProgress);
            if (avdProgress != null) {
                avdProgress.start();
            }

            // Repeat the animation every 3 seconds until a response arrives; each row's runnable
            // posts itself again, so a later click on another row starts a chain of its own.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!dataResponse) {
                        if (avdProgress != null) {
                            avdProgress.start();
                        }
                        cardHolder.mAnimationLineCartAddIV.postDelayed(this, 3000);
                    }
                }
            };

            // The first repeat comes three seconds after the initial start, and each later run
            // reposts itself only while dataResponse is false.
            cardHolder.mAnimationLineCartAddIV.postDelayed(mRunnable, 3000);
        }

    }

    /**
     * Finds the item by equality and removes it, then sends a removal notice followed by a full
     * refresh.
     */
    private void removeItem(OrderDetailsModel.Item item) {
        int position = mItemList.indexOf(item);
        mItemList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mTvQuantity;

        private RecyclerView mRvCartServices;
        private AppCompatImageView mAnimationLineCartAddIV;
        private AppCompatImageView mCartIV;
        private CustomTextView mCartTitleTV;
        private CustomTextView mCartShippingTV;
        private CustomTextView mCartTypeTV;
        private CustomTextView mCartAmountTV;
        private CustomTextView mCartRemoveTV;
        private View mCartItemCountType;
        private AppCompatImageView mCardMinusIV;
        private AppCompatImageView mCardAddIV;
        private CustomTextView mCardTextValueTV;
        private TickerView mCardTextValueTicker;

        private AppCompatImageView mShippingDotIV;
        private RelativeLayout mServiceTypeLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvQuantity = itemView.findViewById(R.id.tv_quantity);
            mRvCartServices = itemView.findViewById(R.id.service_recycle_view);
            // The nested service list needs its own vertical layout manager; it is set once per
            // holder because the holder is reused across binds.
            mRvCartServices.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            mAnimationLineCartAddIV = itemView.findViewById(R.id.animation_line_cart_add_image_view);
            mCartIV = itemView.findViewById(R.id.cart_image_view);
            mCartTitleTV = itemView.findViewById(R.id.cart_title_text_view);
            mCartShippingTV = itemView.findViewById(R.id.cart_shipping_text_view);
            mCartAmountTV = itemView.findViewById(R.id.cart_amount);
            mCartTypeTV = itemView.findViewById(R.id.cart_type);
            mCartRemoveTV = itemView.findViewById(R.id.remove_layout);
            mCartItemCountType = itemView.findViewById(R.id.cart_item_count_view);
            // The count controls are looked up inside the count container, while the ticker is
            // looked up from the whole row.
            mCardMinusIV = mCartItemCountType.findViewById(R.id.card_minus_image_view);
            mCardAddIV = mCartItemCountType.findViewById(R.id.card_add_image_view);
            mCardTextValueTV = mCartItemCountType.findViewById(R.id.card_value);
            mCardTextValueTicker = itemView.findViewById(R.id.card_value_ticker);
            mServiceTypeLayout = itemView.findViewById(R.id.middle_layout);
            mShippingDotIV = itemView.findViewById(R.id.shipping_dot_img);
            // The "Order Details" key hides the count controls and the remove label and shows the
            // quantity label; any other key does the reverse.
            mCartItemCountType.setVisibility(Key.equalsIgnoreCase("Order Details") ? View.GONE : View.VISIBLE);
            mCartRemoveTV.setVisibility(Key.equalsIgnoreCase("Order Details") ? View.GONE : View.VISIBLE);
            mTvQuantity.setVisibility(Key.equalsIgnoreCase("Order Details") ? View.VISIBLE : View.GONE);
        }
    }
}
