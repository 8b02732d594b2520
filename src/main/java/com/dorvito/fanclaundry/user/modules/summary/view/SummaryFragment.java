/*
 * Shows a bill summary for either the current cart or an existing order passed in as arguments,
 * and lets the user change quantities, remove items, apply or drop a promo code, and continue to
 * payment or order creation. onViewCreated reads the arguments, builds the presenters and views,
 * then fills totals straight from the order data ("Order Details" mode) or fetches the cart. Cart
 * and promo replies come back through onApiSuccess and onApiFailed by apiTypeKey, and order
 * creation replies through onSuccess and onFailed. The shared fields mItemAmount, mTaxPercent,
 * mDeliveryCharge, discountAmount and mTotalAmount are rebuilt on each reply, and mTotalAmount is
 * the figure handed to the payment screen. Dialog buttons come back through onDialogConfirmAction
 * and onDialogCancelAction, which tell dialogs apart by a key string.
 */
package com.dorvito.fanclaundry.user.modules.summary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.cart.presenter.CartPresenter;
import com.dorvito.fanclaundry.user.modules.cart.view.CartViewInterface;
import com.dorvito.fanclaundry.user.modules.payment.presenter.PaymentPresenter;
import com.dorvito.fanclaundry.user.modules.summary.view.adapter.SummaryAdapter;
import com.dorvito.fanclaundry.user.modules.summary.view.model.VerifyPromoCodeModel;
import com.dorvito.fanclaundry.user.modules.summary.view.presenter.SummaryPresenter;
import com.dorvito.fanclaundry.user.modules.summary.view.presenter.VerifyPromoInterface;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for view clicks, dialog buttons, presenter results and adapter row actions
 * at once. Every handler writes into the same total and currency fields, so a cart reply resets
 * mTotalAmount to zero and adds the parts again rather than adjusting the previous figure.
 */
public class SummaryFragment extends Fragment implements CommonViewInterface, View.OnClickListener, DialogInterface, CartViewInterface, RecyclerViewItemClickListner {


    private CustomEditText mItemNotesEt;
    private RecyclerView mSummaryRecyclerView;
    /**
     * Copied from the order data; when true, Continue goes to payment only if the order's status
     * is VERIFY, and for any other status it does nothing.
     */
    private boolean isChanged = false;
    /**
     * Holds the row item between the tap on remove and the YES of the confirm dialog, where it is
     * sent to the remove call.
     */
    private Object itemToRemove;
    /**
     * Most of these come in label/price pairs taken from the same included row layout, for example
     * mTaxTV and mTaxPrice from the tax row.
     */
    private CustomTextView mApplyCouponTV, mLaundryChargesTV, mDiscountsTV, mTaxTV, mTotalTV, mDeliveryTV, mTotalPriceTV, mTvCouponName, mBillSummaryTV, mLaundryPriceTV, mDiscountPercentTV, mTaxPrice, mDeliveryPriceTV, mContinueTV, mAdditionalTv, mAdditionalPriceTv, mCancellationTV;    //coupon textView
    private AppCompatImageView mCouponImageIV, mCouponArrowIV, mCrossIV, mCancelArrowIV;
    /**
     * The only dialog reference: each new dialog first dismisses the one held here, so at most one
     * of them is visible.
     */
    private Dialog error_dialog;
    private Context mContext;
    private CardView mApplyCouponLayout;
    private DialogClass mDialogClass;
    private AppCompatCheckBox mAppCompatCheckBox;
    private CartModel.Data mData;
    private SummaryAdapter mSummaryAdapter;
    /**
     * cartData is JSON of the fetched cart, or of the payment object built from order data, and
     * goes to the payment screen as "Fragment Key". mPickupDelivery is the raw delivery charge
     * string from shared preferences.
     */
    private String mAppliedCode = "", cartData, mPickupDelivery = "";
    private CartPresenter mCartPresenter;
    private PaymentPresenter mPaymentPresenter;
    private VerifyPromoInterface mVerifyPromoInterface;
    /**
     * mTotalAmount is the grand total shown and charged. mTaxPercent holds the server tax value,
     * used as an amount when the tax type is FLAT and as a percentage otherwise. mItemAmount is
     * the item subtotal sent for promo checks. mDeliveryCharge comes from preferences in init.
     */
    private double mTotalAmount = 0, mDeliveryCharge = 0, mTaxPercent = 0, mItemAmount = 0;
    private String serviceId = "";
    /**
     * The discount of the last verified promo; updateCartAdapter subtracts it, and it is reset to
     * 0 when the coupon is removed or items are added.
     */
    private double discountAmount = 0;
    /**
     * The FLAT tax as a share of the subtotal, e.g. tax 10 on a subtotal of 200 gives 5.
     */
    private double flatePercentage = 0;
    private String currencySymbol = "";
    /**
     * Set before each add-items call and cleared whenever a dialog is cancelled.
     */
    private boolean isAddItemsRequested = false;
    /**
     * When isChanged is false, picks the path for Continue: true opens payment and false creates
     * an order. It is forced true in order mode and taken from the cart's payment mode otherwise.
     */
    private boolean isPayment = false;
    /**
     * Product, notes and quantity of the last row action, kept so the add-quantity dialog confirm
     * can resend them.
     */
    private String productId = "", itemNotes = "";
    private int quantityNo = 0;
    private List<ServiceModel.Service> service;
    /**
     * Created once in setData and shared with every adapter built over it; it is cleared and
     * refilled in place so the adapter sees the new rows.
     */
    private List<OrderDetailsModel.Item> mItemList;
    /**
     * "Order Details" switches the screen to order mode: modified-charges label, additional row,
     * totals from datum instead of the cart.
     */
    private String mKey = "";
    private CurrencySymbol mCurrencySymbol;
    /**
     * The parsed order from the arguments; stays null when the arguments are missing or do not
     * parse.
     */
    private OrderDetailsModel.Data datum;
    private VerifyPromoInterface mVerifyPromoCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key arrives as a JSON-encoded string, so it goes through Gson rather than being
            // used as is. Without arguments mKey keeps "".
            mKey = new Gson().fromJson(bundle.getString("SEND_DATA_TWO"), String.class);
            String dataOne = bundle.getString("SEND_DATA_ONE");

            try {
                // A parse failure is swallowed and leaves datum null, which setModifiedData then
                // skips.
                datum = new Gson().fromJson(dataOne, OrderDetailsModel.Data.class);
            } catch (Exception e) {

            }

        }

        // Order matters: init needs mContext from onAttach and sets up the views and presenters,
        // setData needs those views and creates mItemList and the adapter, and setModifiedData
        // then fills that list.
        init(view);
        setData();
        setClickListner();

        if (mKey.equalsIgnoreCase("Order Details")) {
            setModifiedData(datum);
        } else {
            // The progress dialog is dismissed by the fetch reply in onApiSuccess or onApiFailed.
            mDialogClass.showProgressDialog(mContext);
            mCartPresenter.callFetchCartApi();
        }
    }

    /**
     * Fills the summary from order data alone. The item price is the order's total price plus its
     * additional charges, and the discount shows zero. It also builds a CartModel.Data with id,
     * status, payment status, tax and total price units and serializes it to cartData for the
     * payment screen.
     */
    private void setModifiedData(OrderDetailsModel.Data data) {
        ResourceHandler.getString(R.string.default_currency_code);
        mAdditionalTv.setText(R.string.additional_charges);
        CartModel.Data paymentCartData = new CartModel.Data();
        CartModel.Tax tax = new CartModel.Tax();
        CartModel.TotalPrice totalPrice = new CartModel.TotalPrice();

        if (data != null) {
            // Rows are replaced rather than appended, so calling this again does not duplicate
            // items.
            mItemList.clear();
            isPayment = true;
            if (data.getItems() != null && !data.getItems().isEmpty()) {
                mItemList.addAll(data.getItems());
            }

            double additionalCharges = 0;
            if (data.getAdditionalPrice() != null && data.getAdditionalPrice().getTotalAmount() != null && data.getAdditionalPrice().getUnits() != null && !data.getAdditionalPrice().getUnits().isEmpty()) {
                String units = data.getAdditionalPrice().getUnits();
                additionalCharges = data.getAdditionalPrice().getTotalAmount();

                // currencySymbol is overwritten by each later section that has units (total price,
                // tax, delivery), so the lines set below each use whichever symbol was resolved
                // last.
                currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                // Strips the letters US from the symbol, so a symbol such as US$ is shown as $.
                if (currencySymbol.contains("US")) {
                    currencySymbol = currencySymbol.replace("US", "");
                }

            }

            // The discount row uses the symbol resolved so far: the additional-charge symbol if
            // present, otherwise whatever currencySymbol held before.
            mDiscountPercentTV.setText(currencySymbol + "0");

            mAdditionalPriceTv.setText(currencySymbol + new DecimalFormat("##.00").format(additionalCharges));

            double totalLaudryPrice = 0;
            if (data.getTotalPrice() != null && data.getTotalPrice().getTotalAmount() != null && data.getTotalPrice().getUnits() != null && !data.getTotalPrice().getUnits().isEmpty()) {
                String units = data.getTotalPrice().getUnits();
                totalLaudryPrice = data.getTotalPrice().getTotalAmount();
                // Only the units go into the payment object's total price; the amount travels
                // separately as "Fragment Data".
                totalPrice.setUnits(data.getTotalPrice().getUnits());

                currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                if (currencySymbol.contains("US")) {
                    currencySymbol = currencySymbol.replace("US", "");
                }

            }

            isChanged = data.getIschanged();

            if (data.getTax() != null) {
                tax.setTotalAmount(data.getTax().getTotalAmount());
                tax.setUnits(data.getTax().getUnits());
                String units = data.getTax().getUnits();
                currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                if (currencySymbol.contains("US")) {
                    currencySymbol = currencySymbol.replace("US", "");
                }
                // With a non-empty tax type, FLAT adds the value as an amount, and any other type
                // adds it as a percentage of the running total. Without a tax type the tax row is
                // left unchanged.
                mTaxPercent = data.getTax().getTotalAmount();
                System.out.println("ssd" + mTaxPercent);
                if ( mData.getTaxType() != null && !mData.getTaxType().isEmpty()){
                    if (mData.getTaxType().equalsIgnoreCase("FLAT")) {
                        mTaxPrice.setText(currencySymbol + " + " + new DecimalFormat("##.00").format(mTaxPercent));
                        mTotalAmount = mTotalAmount + mTaxPercent;
                    } else {
                        double tax_amount = (mTotalAmount * mTaxPercent) / 100;
                        mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(tax_amount));
                        mTotalAmount = mTotalAmount + tax_amount;
                    }
                }

            }

            if (data.getDeliveryCharge() != null) {
                String units = data.getDeliveryCharge().getUnits();
                currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                if (currencySymbol.contains("US")) {
                    currencySymbol = currencySymbol.replace("US", "");
                }
            }

            // The delivery row shows the charge read from preferences in init; only the currency
            // units come from the order.
            mDeliveryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mDeliveryCharge));
            mTotalAmount = mTotalAmount + mDeliveryCharge;

            // The total shown and passed to payment in this mode is the order's total price plus
            // additional charges, e.g. 200 + 30 = 230. The tax and delivery additions made above
            // are replaced by this assignment.
            mTotalAmount = totalLaudryPrice + additionalCharges;
            // mItemAmount gets the same figure, so a promo check in this mode is made against 230
            // in that example.
            mItemAmount = mTotalAmount;
            mLaundryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mTotalAmount));
            mTotalPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mTotalAmount));

            if (data.getPaymentStatus() != null && !data.getPaymentStatus().isEmpty()) {
                paymentCartData.setPaymentStatus(data.getPaymentStatus());
            }
            if (data.getStatus() != null && !data.getStatus().isEmpty()) {
                paymentCartData.setStatus(data.getStatus());
            }
            if (data.getId() != null && !data.getId().isEmpty()) {
                paymentCartData.setId(data.getId());
            }


            paymentCartData.setTotalPrice(totalPrice);
            paymentCartData.setTax(tax);
            // If serialization fails, cartData keeps its earlier value, which is null unless a
            // cart fetch set it; Continue then shows an error dialog when isChanged is true.
            try {
                cartData = new Gson().toJson(paymentCartData);
            } catch (Exception e) {

            }

        }


    }

    /**
     * Only these four views send clicks to onClick(View); mCancelArrowIV carries the
     * setting_image_view id that onClick handles.
     */
    private void setClickListner() {
        mCrossIV.setOnClickListener(this);
        mCouponArrowIV.setOnClickListener(this);
        mContinueTV.setOnClickListener(this);

        mCancelArrowIV.setOnClickListener(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with no transformation and zero duration, so this fragment enters
        // and leaves without a visible transition.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    private void setData() {
        mAppCompatCheckBox.setText(R.string.i_agree_with_cancellation_policy);
        // The same row reads "modified charges" in order mode and "laundry charges" for a cart.
        mLaundryChargesTV.setText(mKey.equalsIgnoreCase("Order Details") ? R.string.modified_charges : R.string.laundry_charges);
        mDiscountsTV.setText(R.string.discount);
        mDeliveryTV.setText(R.string.delivery_charges);
        mTaxTV.setText(R.string.tax);
        mApplyCouponTV.setText(R.string.apply_coupon);
        mTotalTV.setText(R.string.total);
        mTotalTV.setTextColor(getResources().getColor(R.color.black));
        mBillSummaryTV.setText(R.string.bill_summary);
        mCouponImageIV.setImageResource(R.drawable.coupon_img);
        mCouponArrowIV.setImageResource(R.drawable.right__arrow);
        mCrossIV.setImageResource(R.drawable.delete_cross_icon);
        mContinueTV.setText(R.string.continues);
        mCancellationTV.setText(R.string.cancellation_policy);
        mCancelArrowIV.setImageResource(R.drawable.right__arrow);


        // An empty placeholder until a cart fetch or updateCartAdapter replaces it.
        mData = new CartModel.Data();
        mItemList = new ArrayList<>();

        // The adapter gets mKey as well as the shared list.
        mSummaryAdapter = new SummaryAdapter(mItemList, mContext, this, mKey);
        mSummaryRecyclerView.setAdapter(mSummaryAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the presenters, dialogs and intents; onAttach runs before onViewCreated, so
        // init always sees a context.
        mContext = context;
    }


    private void init(View view) {
        mCurrencySymbol = new CurrencySymbol();
        mCartPresenter = new CartPresenter(this, mContext);
        mPaymentPresenter = new PaymentPresenter(this);
        mVerifyPromoInterface = new SummaryPresenter(this);
        mDialogClass = new DialogClass();
        // Delivery charge is a string preference; a value that is not a number makes
        // Double.parseDouble throw NumberFormatException here.
        if ((new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES") != null) && !new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES").isEmpty())
            mPickupDelivery = new SharedPrefClass().getString("PICK_UP_DELIVERY_CHARGES");

        if ((mPickupDelivery != null) && !mPickupDelivery.isEmpty()) {
            mDeliveryCharge = Double.parseDouble(mPickupDelivery);
        }


        // coupon
        mApplyCouponLayout = view.findViewById(R.id.coupon_layout);
        mTvCouponName = view.findViewById(R.id.coupon_name_tv);

        //view
        View laundryChargesView = view.findViewById(R.id.laundry_charges_layout);
        // Each summary row is an included layout that reuses the ids summary_type_tv and
        // summary_price_tv, so lookups are scoped to the row view to pick the right pair.
        mLaundryChargesTV = laundryChargesView.findViewById(R.id.summary_type_tv);
        mLaundryPriceTV = laundryChargesView.findViewById(R.id.summary_price_tv);

        //view
        View laundryTaxView = view.findViewById(R.id.laundry_tax_layout);
        mTaxTV = laundryTaxView.findViewById(R.id.summary_type_tv);
        mTaxPrice = laundryTaxView.findViewById(R.id.summary_price_tv);

        //view
        View laundryDiscountView = view.findViewById(R.id.laundry_discount_layout);
        mDiscountsTV = laundryDiscountView.findViewById(R.id.summary_type_tv);
        mDiscountPercentTV = laundryDiscountView.findViewById(R.id.summary_price_tv);

        //view
        View laundryDeliveryView = view.findViewById(R.id.laundry_delivery_layout);
        mDeliveryTV = laundryDeliveryView.findViewById(R.id.summary_type_tv);
        mDeliveryPriceTV = laundryDeliveryView.findViewById(R.id.summary_price_tv);

        View additionalView = view.findViewById(R.id.additional_layout);
        mAdditionalTv = additionalView.findViewById(R.id.summary_type_tv);
        mAdditionalPriceTv = additionalView.findViewById(R.id.summary_price_tv);

        View totalView = view.findViewById(R.id.total_layout);
        mTotalTV = totalView.findViewById(R.id.summary_type_tv);
        mTotalPriceTV = totalView.findViewById(R.id.summary_price_tv);

        //cancellation view
        View cancelPolicyView = view.findViewById(R.id.cancel_policy_layout);
        mCancellationTV = cancelPolicyView.findViewById(R.id.setting_text_view);
        mCancelArrowIV = cancelPolicyView.findViewById(R.id.setting_image_view);

        //textView
        mBillSummaryTV = view.findViewById(R.id.bill_summary);
        mApplyCouponTV = view.findViewById(R.id.apply_coupon_tv);

        //imageView
        mCouponImageIV = view.findViewById(R.id.coupon_image);
        mCouponArrowIV = view.findViewById(R.id.coupon_arrow_image);
        mCrossIV = view.findViewById(R.id.crossImage);

        mContinueTV = view.findViewById(R.id.custom_text_view);
        mAppCompatCheckBox = view.findViewById(R.id.cancellation_check_box);

        mSummaryRecyclerView = view.findViewById(R.id.summary_recycler_view);

        // The additional-charges row is shown only in order mode, where setModifiedData fills it.
        additionalView.setVisibility(mKey.equalsIgnoreCase("Order Details") ? View.VISIBLE : View.GONE);

        // Dimensions come back in pixels, hence COMPLEX_UNIT_PX rather than sp.
        mCancellationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._13ssp));
        mCancellationTV.setTextColor(ResourceHandler.getColor(R.color.black));
        mCancellationTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));

        mAppCompatCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._12ssp));
        mAppCompatCheckBox.setTextColor(ResourceHandler.getColor(R.color.black));
        mAppCompatCheckBox.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mSummaryRecyclerView.setLayoutManager(layoutManager);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the promo code screen with request code 101; the chosen code comes back in
            // onActivityResult.
            case R.id.coupon_arrow_image:
                Intent intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("Title", "Promo code");
                intent.putExtra("FragmentTag", "Promo code");
                startActivityForResult(intent, 101);
                break;

            case R.id.crossImage:

                // Dropping the coupon clears the discount and resets the coupon row, then
                // refetches the cart, whose reply rebuilds the totals without any discount.
                discountAmount = 0;
                mCrossIV.setVisibility(View.GONE);
                mCouponArrowIV.setVisibility(View.VISIBLE);
                mApplyCouponTV.setText(R.string.apply_coupon);

                mCartPresenter.callFetchCartApi();
                mTvCouponName.setText("");
                break;

            case R.id.setting_image_view:
                Intent policyIntent = new Intent(mContext, CommonActivity.class);
                policyIntent.putExtra("Title", "Cancellation policy");
                policyIntent.putExtra("FragmentTag", "Cancellation policy");
                mContext.startActivity(policyIntent);
                break;
            // Continue requires the cancellation checkbox. A changed order goes to payment only in
            // VERIFY status and with cartData present. Otherwise isPayment chooses between the
            // payment screen and creating an order.
            case R.id.custom_text_view:
                if (mAppCompatCheckBox.isChecked() == true) {

                    if (isChanged) {
                        if (datum.getStatus().equalsIgnoreCase("VERIFY")) {
                            if (cartData != null) {
                                Intent paymentIntent = new Intent(mContext, CommonActivity.class);
                                paymentIntent.putExtra("Title", "Payment");
                                paymentIntent.putExtra("FragmentTag", "Payment");
                                // The total goes as text from String.valueOf, e.g. 230.0 becomes
                                // "230.0".
                                paymentIntent.putExtra("Fragment Data", String.valueOf(mTotalAmount));
                                paymentIntent.putExtra("Fragment Key", cartData);
                                mContext.startActivity(paymentIntent);
                            } else {
                                showErrorDialog(getString(R.string.something_went_wrong));
                            }
                        }
                    } else {

                        if (isPayment) {
                            Intent paymentIntent = new Intent(mContext, CommonActivity.class);
                            paymentIntent.putExtra("Title", "Payment");
                            paymentIntent.putExtra("FragmentTag", "Payment");
                            paymentIntent.putExtra("Fragment Data", String.valueOf(mTotalAmount));
                            paymentIntent.putExtra("Fragment Key", cartData);
                            mContext.startActivity(paymentIntent);
                        } else {
                            createOrder();
                        }
                    }

                } else {
                    showErrorDialog(ResourceHandler.getString(R.string.please_accept_cancellation_policy));
                }

                break;
        }
    }

    private void createOrder() {
        mDialogClass.showProgressDialog(mContext);
        // Needs mData from a completed cart fetch that has tax. The placeholder from setData has
        // none: without tax or cart id the presenter refuses the order with a message.
        CartModel.Tax cartTax = mData.getTax();
        // Both the total and the tax come from the last cart data: tax amount 0 and units null
        // when the cart carries no tax.
        mPaymentPresenter.createOrder("", "", mData.getId(), cartTax != null ? cartTax.getTotalAmount() : 0, String.valueOf(mTotalAmount), cartTax != null ? cartTax.getUnits() : null);
    }


    /**
     * Row callback from SummaryAdapter: actionBtn is the new quantity for plus and minus, and
     * result[0] is the row's OrderDetailsModel.Item.
     */
    @Override
    public void onClick(View v, int actionBtn, Object... result) {
        switch (v.getId()) {
            case R.id.card_add_image_view:
                quantityNo = actionBtn;
                addItemOnCartAdapter("Add", result[0]);
                break;
            case R.id.remove_layout:
                // Removal waits for confirmation: YES reaches onDialogConfirmAction with
                // "cancel_order_key", and the dialog stays open until the remove reply dismisses
                // it.
                itemToRemove = result[0];
                if (error_dialog != null)
                    error_dialog.dismiss();
                error_dialog = mDialogClass.setCompleteCustomDialog(mContext,
                        this, "cancel_order_key",
                        R.layout.double_button_dialog, R.id.tv_cancel,
                        R.id.tv_ok, 0, R.id.cancel_dialog,
                        "NO",
                        "YES", "", false);
                TextView textViewTitle = error_dialog.findViewById(R.id.tv_dialog_first_text);
                textViewTitle.setText(R.string.are_you_sure_want_to_remove);

                // The NO button is rewired to the cancel handler with the same key, which only
                // dismisses the dialog.
                error_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> onDialogCancelAction(v1, "cancel_order_key"));
                error_dialog.show();
                break;
            case R.id.card_minus_image_view:
                quantityNo = actionBtn;
                addItemOnCartAdapter("Minus", result[0]);
                break;
        }
    }

    /**
     * Sends the row's product id ("" when the item has no product), its current quantity and its
     * services. The reply arrives as "remove_item_cart_api_key".
     */
    private void removeItemFromCartAdapter(Object result) {
        OrderDetailsModel.Item data = ((OrderDetailsModel.Item) result);
        List<ServiceModel.Service> service = data.getService();
        String productId = "";
        if (data.getProduct() != null) {
            productId = data.getProduct().getId();
        }
        // getQuantity must return a value that fits int here; the item's current quantity is sent
        // as is.
        int qty = data.getQuantity();

        mCartPresenter.callRemoveCartApi(productId, qty, service);
    }

    /**
     * Plus and minus take the same path: the API receives quantityNo as the adapter reported it,
     * not a step, so the label string does not change the request.
     */
    private void addItemOnCartAdapter(String actionBtn, Object result) {
        OrderDetailsModel.Item data = ((OrderDetailsModel.Item) result);
        // Stored in fields rather than locals so the add-quantity dialog confirm can reuse the
        // same product and services.
        service = data.getService();

        if (data.getProduct() != null && data.getProduct().getId() != null)
            productId = data.getProduct().getId();
        else
            productId = null;

        // A quantity of zero or below, or an item without a product, never reaches the API; the
        // toast is shown instead. This includes pressing minus on a quantity of 1.
        if (quantityNo > 0) {
            if (productId != null && !productId.isEmpty()) {
                isAddItemsRequested = true;
                // Sent with empty notes; the reply arrives as "add_item_to_cart_api_key".
                mCartPresenter.callAddItemsToCartApi(productId, quantityNo, service, "");
                return;
            }
        }
        new Utility().showToast(ResourceHandler.getString(R.string.please_enter_quantity));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so the promo screen has to finish with
        // result code 101 for a code to be read.
        if (resultCode == 101 && data != null) {
            try {
                if (data.getExtras() != null) {
                    String appliedCode = data.getExtras().getString("mAppliedCouponCode");
                    // A non-empty code switches the row to its remove state; an empty code
                    // restores the apply-coupon text.
                    if (appliedCode != null && !appliedCode.isEmpty()) {
                        mTvCouponName.setText("Remove");
                        mCrossIV.setVisibility(View.VISIBLE);
                        mCouponArrowIV.setVisibility(View.GONE);
                        mApplyCouponTV.setText(appliedCode);

                    } else {
                        mTvCouponName.setText(R.string.apply_coupon);
                        mApplyCouponTV.setText("");
                    }
                    mDialogClass.showProgressDialog(mContext);
                    // Verification runs even for an empty code, using the subtotal in mItemAmount,
                    // e.g. "200.0", and the default currency code. The reply is
                    // "verify_promo_code_key".
                    mVerifyPromoInterface.verifyCoupon(appliedCode, String.valueOf(mItemAmount), getString(R.string.default_currency_code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onApiSuccess(String message, String apiTypeKey, Object... result) {
        CartModel.Data data;
        String global_currency_code = ResourceHandler.getString(R.string.default_currency_code);
        switch (apiTypeKey) {
            case "fetch_cart_api_key":
                mDialogClass.dismissProgressDialog();
                if (result != null) {
                    // Replaces the placeholder cart and refreshes cartData, so the payment screen
                    // later receives the fetched cart.
                    mData = (CartModel.Data) result[0];
                    cartData = new Gson().toJson(mData);
                    mItemList.clear();
                    if (mData != null && mData.getItems() != null) {
                        // Null items from the server are skipped so the adapter never gets a null
                        // row.
                        for (OrderDetailsModel.Item item : mData.getItems()) {
                            if (item != null) {
                                mItemList.add(item);
                            }
                        }
                    }
                    mSummaryAdapter.notifyDataSetChanged();

                    // Totals are rebuilt from zero: subtotal, then tax, then delivery. For example
                    // a subtotal of 200 with 5% tax gives 10, plus delivery 20 makes 230.
                    mTotalAmount = 0;
                    mTaxPercent = 0;
                    data = (CartModel.Data) result[0];
                    if (data.getTotalPrice() != null) {
                        String units = data.getTotalPrice().getUnits();
                        currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                        if (currencySymbol.contains("US")) {
                            currencySymbol = currencySymbol.replace("US", "");
                        }

                        // Saved for the promo reply, which reads the symbol back from preferences
                        // instead of resolving it again.
                        new SharedPrefClass().putString(mContext,"currency symbol",currencySymbol);


                        mLaundryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(data.getTotalPrice().getTotalAmount()));
                        mTotalAmount = mTotalAmount + data.getTotalPrice().getTotalAmount();
                        mItemAmount = data.getTotalPrice().getTotalAmount();
                        // The currency code becomes the cart's price units when present, otherwise
                        // it stays the default resource value.
                        global_currency_code = data.getTotalPrice().getUnits();
                    }

                    currencySymbol = mCurrencySymbol.getCurrencySymbol(global_currency_code);
                    if (currencySymbol.contains("US")) {
                        currencySymbol = currencySymbol.replace("US", "");
                    }

                    if (mData.getPaymentMode() != null)
                        isPayment = mData.getPaymentMode();

                    if (mData.getTax() != null) {
                        String units = mData.getTax().getUnits();
                        currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                        if (currencySymbol.contains("US")) {
                            currencySymbol = currencySymbol.replace("US", "");
                        }
                        mTaxPercent = mData.getTax().getTotalAmount();
                        if ( mData.getTaxType() != null && !mData.getTaxType().isEmpty()){
                            System.out.println("ssd" +  mData.getTaxType());
                            if (mData.getTaxType().equalsIgnoreCase("FLAT")) {
                                // FLAT tax is also stored as a share of the subtotal, e.g. 10 *
                                // 100 / 200 = 5. A zero subtotal gives an infinite or NaN double
                                // here rather than an exception.
                                flatePercentage = (mTaxPercent * 100) / mTotalAmount;
                                mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(mTaxPercent));
                                mTotalAmount = mTotalAmount + mTaxPercent;
                            } else {
                                double tax_amount = (mTotalAmount * mTaxPercent) / 100;
                                mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(tax_amount));
                                mTotalAmount = mTotalAmount + tax_amount;
                            }
                        }

                    }

                    if (mData.getDeliveryCharge() != null) {
                        String units = mData.getDeliveryCharge().getUnits();
                        currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                        if (currencySymbol.contains("US")) {
                            currencySymbol = currencySymbol.replace("US", "");
                        }
                    }

                    mDeliveryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mDeliveryCharge));
                    mTotalAmount = mTotalAmount + mDeliveryCharge;
                    mTotalPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mTotalAmount));
                    // Only the shown discount is reset here; discountAmount keeps its value.
                    mDiscountPercentTV.setText(currencySymbol + "0.00");

                }
                break;

            case "remove_item_cart_api_key":
                // Closes the remove confirmation, which stays open until this reply.
                if (error_dialog != null && error_dialog.isShowing())
                    error_dialog.dismiss();
                updateCartAdapter(apiTypeKey, result);
                break;

            case "add_item_to_cart_api_key":
                if (error_dialog != null && error_dialog.isShowing())
                    error_dialog.dismiss();
                // Adding items drops the applied coupon: discount cleared, coupon row reset, and
                // the cart refetched so the reply rebuilds the totals once more.
                discountAmount = 0;
                updateCartAdapter(apiTypeKey, result);
                mCrossIV.setVisibility(View.GONE);
                mCouponArrowIV.setVisibility(View.VISIBLE);
                mApplyCouponTV.setText(R.string.apply_coupon);
                mCartPresenter.callFetchCartApi();
                mTvCouponName.setText("");
                break;

            case "verify_promo_code_key": {
                mDialogClass.dismissProgressDialog();
                if (result != null) {

                    VerifyPromoCodeModel.Data promoData = (VerifyPromoCodeModel.Data) result[0];
                    System.out.println("ssd" + promoData.getDiscountAmount());
                    currencySymbol = new SharedPrefClass().getString("currency symbol");
                    // A new cart value of zero leaves the total unchanged, and only the discount
                    // row is updated.
                    if (promoData.getNewCartValue() != 0) {

                        double tax;
                        mTotalAmount = promoData.getNewCartValue();

                        if ("FLAT".equalsIgnoreCase(mData.getTaxType())) {
                            mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(mTaxPercent));
                            tax = mTaxPercent;

                        } else {
                            // Percentage tax is taken on the discounted value, e.g. 5% of 180 is
                            // 9.
                            double tax_amount = (mTotalAmount * mTaxPercent) / 100;
                            tax = tax_amount;
                            mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(tax_amount));
                        }
                        // Outside order mode tax and delivery are added, e.g. 180 + 9 + 20 = 209.
                        // In order mode the total is the new cart value alone.
                        if (!mKey.equalsIgnoreCase("Order Details")) {
                            mTotalAmount = mTotalAmount + tax + mDeliveryCharge;
                        }

                        mTotalPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mTotalAmount));

                    }

                    // mItemAmount is not changed by a promo, so the next check again uses the
                    // undiscounted subtotal.
                    if (promoData.getDiscountAmount() != 0) {

                        discountAmount = promoData.getDiscountAmount();
                        mDiscountPercentTV.setText(currencySymbol + new DecimalFormat("##.00").format(discountAmount));


                    } else {
                        discountAmount = 0;
                        mDiscountPercentTV.setText(currencySymbol + "0.00");
                    }


                }
                break;
            }

        }
    }

    /**
     * Rebuilds the list and totals after an add or remove. Items come from the cart stored in
     * preferences, while the totals come from result[0] when it is a CartModel.Data. An empty list
     * afterwards shows a dialog that leaves the screen.
     */
    private void updateCartAdapter(String apiTypeKey, Object... result) {
        if (result != null) {
            // Reads the cart stored under "ADD_CART_DATA" in "SHARED_PREF_V1"; mData is replaced
            // by it before the tax lookup below.
            mData = new SharedPrefClass().getObject(mContext, "SHARED_PREF_V1", "ADD_CART_DATA", CartModel.Data.class);
            mItemList.clear();
            // A new adapter is set over the same list each time; the list is refilled after this
            // point.
            mSummaryAdapter = new SummaryAdapter(mItemList, mContext, this, mKey);
            mSummaryRecyclerView.setAdapter(mSummaryAdapter);
            if (mData != null && mData.getItems() != null) {
                for (OrderDetailsModel.Item item : mData.getItems()) {
                    if (item != null) {
                        mItemList.add(item);
                    }
                }
            }

            ResourceHandler.getString(R.string.default_currency_code);
            mTotalAmount = 0;
            CartModel.Data data = null;
            try {
                // Any other result shape leaves data null, so only the item list is refreshed and
                // the totals stay at the value set above.
                if (result.length >= 1) {
                    if (result[0] instanceof CartModel.Data) {
                        data = (CartModel.Data) result[0];
                    }
                }
            } catch (Exception ignored) {
            }

            if (data != null) {
                if (data.getTotalPrice() != null) {
                    if (data.getTotalPrice() != null && data.getTotalPrice().getUnits() != null && !data.getTotalPrice().getUnits().isEmpty()) {
                        String units = data.getTotalPrice().getUnits();
                        currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                        if (currencySymbol.contains("US")) {
                            currencySymbol = currencySymbol.replace("US", "");
                        }

                    }
                    mTotalAmount = mTotalAmount + data.getTotalPrice().getTotalAmount();
                    mItemAmount = data.getTotalPrice().getTotalAmount();
                    mLaundryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(data.getTotalPrice().getTotalAmount()));
                }

                if (mData.getTax() != null) {
                    String units = mData.getTax().getUnits();
                    currencySymbol = mCurrencySymbol.getCurrencySymbol(units);
                    if (currencySymbol.contains("US")) {
                        currencySymbol = currencySymbol.replace("US", "");
                    }
                    mTaxPercent = mData.getTax().getTotalAmount();
                    if ( mData.getTaxType() != null && !mData.getTaxType().isEmpty()) {
                        // FLAT tax is added to the total, but the tax row text is not changed in
                        // this branch.
                        if (mData.getTaxType().equalsIgnoreCase("FLAT")) {
                            mTotalAmount = mTotalAmount + mTaxPercent;
                        } else {
                            double tax_amount = (mTotalAmount * mTaxPercent) / 100;
                            mTaxPrice.setText(currencySymbol + new DecimalFormat("##.00").format(tax_amount));
                            mTotalAmount = mTotalAmount + tax_amount;
                        }
                    }
                }

                mDeliveryPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mDeliveryCharge));
                mTotalAmount = mTotalAmount + mDeliveryCharge;

                // The total, shown and charged, subtracts the discount of the coupon still applied,
                // e.g. 230 - 25 = 205.
                mTotalAmount = mTotalAmount - discountAmount;
                if (mTotalPriceTV != null) {
                    mTotalPriceTV.setText(currencySymbol + new DecimalFormat("##.00").format(mTotalAmount));
                }
            }

            if (mSummaryAdapter != null)
                mSummaryAdapter.notifyItemRangeChanged(0, mSummaryAdapter.getItemCount());
        }
        // Also reached when result is null. An empty cart shows a single-button dialog keyed
        // "ERROR_AND_FINISH", whose confirm closes the task and opens home.
        if (mSummaryAdapter != null && mSummaryAdapter.getItemCount() == 0) {
            if (error_dialog != null)
                error_dialog.dismiss();
            error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "ERROR_AND_FINISH", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", ResourceHandler.getString(R.string.no_cart_item), false);
            error_dialog.show();
        }
    }


    @Override
    public void onApiFailed(String message, String apiTypeKey, Object... resultData) {
        // Dismissed for every key, so a failed call never leaves the spinner showing.
        mDialogClass.dismissProgressDialog();
        switch (apiTypeKey) {
            case "fetch_cart_api_key":
                mDialogClass.dismissProgressDialog();
                if (message != null && !TextUtils.isEmpty(message)) {
                    showErrorDialog(message);
                }
                break;
            case "add_item_to_cart_api_key":
                // An add failure shows the message and rebuilds the list, then falls through: the
                // remove handling shows the message again, replacing the first dialog, and
                // rebuilds once more.
                if (message != null && !TextUtils.isEmpty(message)) {
                    showErrorDialog(message);
                }
                updateCartAdapter(apiTypeKey, resultData);
                // falls through to the remove handling
            case "remove_item_cart_api_key":
                if (message != null && !TextUtils.isEmpty(message)) {
                    showErrorDialog(message);
                }
                updateCartAdapter(apiTypeKey, resultData);
                break;
            case "verify_promo_code_key": {
                if (message != null && !TextUtils.isEmpty(message)) {
                    // With a message, the coupon row is reset and the cart refetched, whose reply
                    // rebuilds the totals without a discount.
                    mCrossIV.setVisibility(View.GONE);
                    mCouponArrowIV.setVisibility(View.VISIBLE);
                    mApplyCouponTV.setText(R.string.apply_coupon);
                    mCartPresenter.callFetchCartApi();
                    mTvCouponName.setText("");
                    mTvCouponName.setText("");
                }
                // The dialog is shown even when the message is null or empty, in which case the
                // coupon row is left as it is.
                showErrorDialog(message);

                break;
            }
        }


    }

    @Override
    public void onValidationError(String message, String apiTypeKey, Object... resultData) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing unless a dialog has been created, whatever the key.
     */
    @Override
    public void onDialogConfirmAction(View view, String key) {
        if (error_dialog != null) {
            if (key.equals("add_quantity_dialog_key")) {
                if (mItemNotesEt != null && mItemNotesEt.getText() != null)
                    itemNotes = mItemNotesEt.getText().toString();

                // Notes are required for the add-quantity confirm; without them only a toast is
                // shown and no call is made.
                if (itemNotes != null && !itemNotes.isEmpty()) {
                    isAddItemsRequested = true;
                    mCartPresenter.callAddItemsToCartApi(productId, quantityNo, service, itemNotes);
                } else {
                    new Utility().showToast(ResourceHandler.getString(R.string.please_enter_quantity));
                }
            } else if (key.equalsIgnoreCase("ERROR_AND_FINISH")) {
                ((Activity) mContext).finishAffinity();
                // finishAffinity closes this task's activities and home is then started; the cast
                // needs mContext to be an Activity, which the host context of a fragment is.
                startActivity(new Intent(mContext, HomeActivity.class));
            } else if (key.equals("cancel_order_key")) {
                // The confirm dialog is left open here; the remove reply dismisses it.
                removeItemFromCartAdapter(itemToRemove);
            } else {
                // Any other key, including "" from showErrorDialog, just closes the dialog.
                error_dialog.dismiss();
            }


        }
    }

    @Override
    public void onDialogCancelAction(View view, String key) {
        // Cleared for every key, before the dialog check.
        isAddItemsRequested = false;
        if (error_dialog != null && error_dialog.isShowing()) {
            if (key.equalsIgnoreCase("add_quantity_dialog_key")) {
                error_dialog.dismiss();
                // Cancelling the add-quantity dialog refetches the cart so the rows show the
                // server quantities again.
                mCartPresenter.callFetchCartApi();
            } else {


                error_dialog.dismiss();
            }
        }
    }

    /**
     * Single-button dialog with an empty key, so its confirm only dismisses it.
     */
    public void showErrorDialog(String message) {
        if (error_dialog != null)
            error_dialog.dismiss();
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);

        error_dialog.show();
    }


    @Override
    public void onSuccess(String message, Object... result) {
        mDialogClass.dismissProgressDialog();
        // Acts only on a single String result: a non-empty string opens the Order ID screen and an
        // empty one shows an error. Any other shape only dismisses the progress dialog.
        if (result != null && result.length == 1) {
            if (result[0] instanceof String) {
                if (!result[0].toString().isEmpty()) {
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    intent.putExtra("Title", "Order ID");
                    intent.putExtra("FragmentTag", "Order ID");
                    mContext.startActivity(intent);
                } else {
                    showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
                }
            }
        }
    }

    @Override
    public void onFailed(String message, Object... result) {
        mDialogClass.dismissProgressDialog();
        // Shows the error only for a single non-empty String result; otherwise the failure leaves
        // no message.
        if (result != null && result.length == 1) {
            if (result[0] instanceof String) {
                String errormessage = result[0].toString();
                if (!errormessage.isEmpty()) {
                    showErrorDialog(errormessage);
                }
            }
        }
    }
}
