/*
 * Binds each cart item to a row showing its product name, image, quantity and the services chosen
 * for it, with plus, minus and remove controls. Binding stores the row position in each control's
 * plain tag. The add and minus controls also carry their row's holder under a keyed tag, so one
 * click handler can find both the item and the views to update. Add and minus change the shown
 * count at once and pass the new count to the supplied listener; remove passes the row position
 * instead. The public dataResponse flag is raised on every bind and cleared whenever a count
 * changes.
 */
package com.dorvito.fanclaundry.user.modules.cart.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Raised on each bind and cleared by add or minus clicks just before the listener is told;
     * nothing in this class reads it.
     */
    public boolean dataResponse = false;
    /**
     * Digit set given to each row's ticker before its text is set, so quantity changes roll
     * through digits.
     */
    private static  final char[] NUMBER_LIST =TickerUtils.getDefaultNumberList() ;
    private RecyclerViewItemClickListner mClickListner;
    private List<OrderDetailsModel.Item> mItemList;
    private Runnable mRunnable;
    private Context mContext;

    private CurrencySymbol mCurrencySymbol;

    /**
     * The list is held by reference, not copied, and may be null, in which case getItemCount
     * reports zero. The context serves Glide loads and the nested service list's layout manager.
     */
    public CartAdapter(List<OrderDetailsModel.Item> itemList, Context context, RecyclerViewItemClickListner clickCartRecyclerViewListener) {
        mItemList = itemList;
        mContext = context;
        mCurrencySymbol = new CurrencySymbol();
        this.mClickListner = clickCartRecyclerViewListener;
    }

    @Override
    @NonNull
    public CartAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CartAdapter.ViewHolder viewHolder, int i) {
        String strProductName="";
        String strProductImage="";

        OrderDetailsModel.Item cartItem = mItemList.get(i);

        // A fresh CartServiceAdapter is built on every bind, so a recycled row shows the services
        // of the item now bound; with none, the nested list is hidden.
        List<ServiceModel.Service> mServiceList = cartItem.getService();

        if(mServiceList!=null && !mServiceList.isEmpty()){
            viewHolder.mRvCartServices.setVisibility(View.VISIBLE);

            CartServiceAdapter cartServiceAdapter = new CartServiceAdapter(mServiceList);
            viewHolder. mRvCartServices.setAdapter(cartServiceAdapter);
        }else {
            viewHolder. mRvCartServices.setVisibility(View.GONE);
        }

        dataResponse=true;

        int quantity = cartItem.getQuantity();
        // Rows whose item has no id get no quantity, title, image or click handlers bound here; what
        // a recycled row showed is cleared and its controls carry no position.
        if(cartItem.getId()==null || cartItem.getId().isEmpty()){
            viewHolder.mCartTitleTV.setText("");
            viewHolder.mCardTextValueTV.setText("");
            Glide.with(mContext).clear(viewHolder.mCartIV);
            viewHolder.mCardAddIV.setTag(null);
            viewHolder.mCardMinusIV.setTag(null);
            viewHolder.mCartRemoveTV.setTag(null);
        }else {
            if(cartItem.getProduct()!=null){
                strProductName=cartItem.getProduct().getProductName();
                strProductImage=cartItem.getProduct().getImage();

            }


            // After binding, the static count text is shown and the ticker is hidden but kept at
            // the same value, so a later click can swap to the ticker and animate from the current
            // number.
            viewHolder.mCardTextValueTicker.setCharacterList(NUMBER_LIST);
            viewHolder.mCardTextValueTicker.setVisibility(View.GONE);
            viewHolder.mCardTextValueTV.setVisibility(View.VISIBLE);
            viewHolder.mCardTextValueTicker.setText(quantity + "");
            viewHolder.mCardTextValueTV.setText(quantity + "");
            viewHolder.mCardTextValueTV.setTextColor(ResourceHandler.getColor(R.color.colorAccent));

            viewHolder.mCartTitleTV.setText(ResourceHandler.getFirstLetterCap(strProductName));


            Glide.with(mContext)
                    .asBitmap()
                    .placeholder(R.drawable.jacket)
                    .load(strProductImage)
                    .into(viewHolder.mCartIV);


            viewHolder.mServiceTypeLayout.setVisibility(View.VISIBLE);
            viewHolder.mCardMinusIV.setImageResource(R.drawable.ic_minus_button);
            viewHolder.mCardAddIV.setImageResource(R.drawable.ic_add_button);
            viewHolder.mCartRemoveTV.setText(R.string.remove);


            // Plain tags hold the position as of this bind for the click handlers; the keyed tags
            // let add and minus reach this holder's count views directly.
            viewHolder.mCardAddIV.setTag(i);
            viewHolder.mCardMinusIV.setTag(i);
            viewHolder.mCartRemoveTV.setTag(i);
            viewHolder.mCardAddIV.setTag(R.id.card_add_image_view, viewHolder);
            viewHolder.mCardMinusIV.setTag(R.id.card_minus_image_view, viewHolder);

            // This adapter is the one listener for all three controls; onClick tells them apart by
            // view id.
            viewHolder.mCardMinusIV.setOnClickListener(this);
            viewHolder.mCardAddIV.setOnClickListener(this);
            viewHolder.mCartRemoveTV.setOnClickListener(this);


        }


    }

    @Override
    public int getItemCount() {
        if (mItemList != null) {
            return mItemList.size();
        }
        return 0;
    }


    @Override
    public void onClick(View view) {
        // Dispatch relies on the ids the holder looked the controls up by: remove_layout for the
        // remove text and the minus and add image ids for the count buttons. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.remove_layout:
                removeItemFromCart(view);
                break;
            case R.id.card_minus_image_view:
                reduceItemOnCart(view);
                break;
            case R.id.card_add_image_view:
                addItemOnCart(view);
                break;

        }
    }

    /**
     * Reads the count from the static text view rather than from the item, so repeated taps before
     * a rebind keep counting from what is shown. The count never drops below one: at "3" a tap
     * shows "2" and sends 2 to the listener, while at "1" only the ticker swap happens and the
     * listener is not called.
     */
    private void reduceItemOnCart(View view) {
        // A null tag marks a row bound without an item id, so taps there do nothing.
        if (view.getTag() != null) {
            int viewPosition = (int) view.getTag();
            OrderDetailsModel.Item cart = mItemList.get(viewPosition);
            int count;
            final ViewHolder holder = (ViewHolder) view.getTag(R.id.card_minus_image_view);
            holder.mCardTextValueTicker.setVisibility(View.VISIBLE);
            holder.mCardTextValueTV.setVisibility(View.GONE);
            imageAnimationView(holder);
            count = (Integer.parseInt(holder.mCardTextValueTV.getText().toString()));
            if (count > 1) {
                count = count - 1;
                holder.mCardTextValueTicker.setText(count + "");
                holder.mCardTextValueTV.setText(count + "");
                dataResponse=false;
                mClickListner.onClick(view,count,mItemList.get(viewPosition));
            }
        }
    }

    /**
     * Unlike add and minus, the listener's second argument here is the row position, not a count,
     * and the shown count is left as it is.
     */
    private void removeItemFromCart(View view) {
        if (view.getTag() != null) {
            int viewPosition = (int) view.getTag();
            OrderDetailsModel.Item cart = mItemList.get(viewPosition);
            mClickListner.onClick(view,viewPosition,cart);


        }
    }


    /**
     * No upper bound applies: "4" becomes "5" and 5 goes to the listener with the item at the
     * tagged position. The count text must be a plain integer, as bind writes it, or parseInt
     * throws.
     */
    private void addItemOnCart(View view) {
        if (view.getTag() != null) {
            int viewPosition = (int) view.getTag();
            int count;
            final ViewHolder holder = (ViewHolder) view.getTag(R.id.card_add_image_view);
            holder.mCardTextValueTicker.setVisibility(View.VISIBLE);
            holder.mCardTextValueTV.setVisibility(View.GONE);
            imageAnimationView(holder);
            count = (Integer.parseInt(holder.mCardTextValueTV.getText().toString()));
            count = count + 1;
            holder.mCardTextValueTicker.setText(count + "");
            holder.mCardTextValueTV.setText(count + "");
            dataResponse=false;
            mClickListner.onClick(view,count,mItemList.get(viewPosition));
        }
    }

    private void removeItem(OrderDetailsModel.Item item) {
        int position = mItemList.indexOf(item);
        mItemList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private void imageAnimationView(final ViewHolder holder) {
    }


    /**
     * Inner rather than static because the constructor needs the adapter's context to give the
     * nested service list its vertical layout manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mAnimationLineCartAddIV, mCartIV;
        private CustomTextView mCartTitleTV, mCartRemoveTV;
        private TickerView mCardTextValueTicker;
        private CustomTextView mCardTextValueTV;
        private RelativeLayout mServiceTypeLayout;
        private AppCompatImageView mCardMinusIV, mCardAddIV,mShippingDotIV;
        private View mCartItemCountType;
        private RecyclerView mRvCartServices;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            mAnimationLineCartAddIV = itemView.findViewById(R.id.animation_line_cart_add_image_view);
            mCartIV = itemView.findViewById(R.id.cart_image_view);
            mCartTitleTV = itemView.findViewById(R.id.cart_title_text_view);

            mRvCartServices = itemView.findViewById(R.id.service_recycle_view);
            mRvCartServices.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mCartRemoveTV = itemView.findViewById(R.id.remove_layout);
            mCartItemCountType = itemView.findViewById(R.id.cart_item_count_view);
            // Minus, plus and the static count are looked up inside the count sub-layout, while
            // the ticker is found directly in the row layout.
            mCardMinusIV = mCartItemCountType.findViewById(R.id.card_minus_image_view);
            mCardAddIV = mCartItemCountType.findViewById(R.id.card_add_image_view);
            mCardTextValueTV = mCartItemCountType.findViewById(R.id.card_value);
            mCardTextValueTicker = itemView.findViewById(R.id.card_value_ticker);
            mServiceTypeLayout = itemView.findViewById(R.id.middle_layout);


        }
    }


}
