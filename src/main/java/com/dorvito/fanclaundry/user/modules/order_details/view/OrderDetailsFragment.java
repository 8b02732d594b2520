/*
 * Shows one laundry order to the customer by extending a shared order details screen, filling it
 * in when an order details result reaches onSuccess. Views are looked up in init, given fixed
 * texts in setData and wired in setListener, in that order. The additional price and total price
 * are added together into one total line, the order status decides which sections and buttons are
 * visible, and the order type decides which agent's name, picture and phone are shown. Cancelling
 * goes from the cancel button to a yes/no dialog, then to the booking presenter, and a cancel
 * result reloads the order. The fields status, mAgentPhone and currencySymbol keep values from the
 * last response for later clicks and later responses.
 */
package com.dorvito.fanclaundry.user.modules.order_details.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.modules.booking.presenter.BookingPresenter;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.view.OrderItemAdapter;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.DateFormatsClass;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder;
import com.dorvito.fanclaundry.utils.widgets.UtilFile;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Same simple name as its parent class, so the parent is written with its full package name.
 */
public class OrderDetailsFragment extends com.dorvito.fanclaundry.modules.orderdetails.view.OrderDetailsFragment {

    private ImageView mDeliveryUserIV;
    private TextView mDeliveryUserTV;
    /**
     * Holds the second agent row; its name and picture are cleared on every response, whatever the
     * order type.
     */
    private View mDeliveryUserView;
    /**
     * Empty means no number is known: the call icon is hidden and a click on it does nothing. A
     * value set by one response stays until a later response sets a new phone.
     */
    private String mAgentPhone = "";
    private BookingPresenter mBookingPresenter;
    private CustomTextView mTvAdditionalCharges, mTvTotalCharges, mTvAdditionalPrice, mTvTotalPrice, mTvModifiedNote;
    private OrderDetailsModel.Data datum;
    private CurrencySymbol mCurrencySymbol;
    /**
     * Kept across responses, so a price with no units shows whatever symbol the last priced part
     * produced, or no symbol at all.
     */
    String currencySymbol = "";
    private LinearLayout modifiedLayout;
    /**
     * Copied from the last response and read by the invoice click; stays null until a response
     * with a non-empty status arrives.
     */
    private String status = null;
    public OrderDetailsFragment(String tag) {
        super(tag);
    }

    /**
     * The order matters: setData and setListener use views that init has just looked up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setListener();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // The presenter is given this fragment, so its results come back through onSuccess and
        // onFailed.
        mBookingPresenter = new BookingPresenter(this);
        mCurrencySymbol = new CurrencySymbol();
        mDeliveryUserView = view.findViewById(R.id.delvr_user_view);
        mDeliveryUserIV = mDeliveryUserView.findViewById(R.id.delvr_pic_image_view);
        mDeliveryUserTV = mDeliveryUserView.findViewById(R.id.delvr_name_text_view);
        modifiedLayout = view.findViewById(R.id.modified_layout);
        mTvModifiedNote = view.findViewById(R.id.tv_order_note);
        // Both charge rows reuse one row layout, so each label and price view is looked up inside
        // its own row, not in the whole view.
        final View additionalChargesLayout = view.findViewById(R.id.additional_charges_layout);
        final View totalChargesLayout = view.findViewById(R.id.total_charges_layout);
        mTvAdditionalCharges = additionalChargesLayout.findViewById(R.id.summary_type_tv);
        mTvTotalCharges = totalChargesLayout.findViewById(R.id.summary_type_tv);
        mTvAdditionalPrice = additionalChargesLayout.findViewById(R.id.summary_price_tv);
        mTvTotalPrice = totalChargesLayout.findViewById(R.id.summary_price_tv);
        mTvAdditionalCharges.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));
        mTvTotalCharges.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));
        mTvAdditionalPrice.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));
        mTvTotalPrice.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));
    }

    /**
     * Labels only; amounts are filled in later by onSuccess. The pickup text and location icon
     * start hidden, and only a COMPLETED status shows the pickup text again.
     */
    @Override
    protected void setData() {
        super.setData();
        mCustomerInfoTV.setText(R.string.agent_info);
        mTvAdditionalCharges.setText(R.string.additional_price);
        mTvTotalCharges.setText(R.string.total_price);
        mReachToPickUpLocationTV.setVisibility(View.GONE);
        mOrderDetailsLocationIV.setVisibility(View.GONE);


    }

    /**
     * Adds the call icon and cancel button to the parent's click wiring, all sent to onClick
     * below.
     */
    @Override
    protected void setListener() {
        super.setListener();
        mOrderDetailsCallIV.setOnClickListener(this);
        // The cancel button is recognised in onClick by the id 0
        mTvCancelButton.setId(0);
        mTvCancelButton.setOnClickListener(this);
    }

    /**
     * Sorts clicks by view id: 0 for the cancel button, the shared text view for the invoice, and
     * the call icon for the dialer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 0:
                if (error_dialog != null)
                    error_dialog.dismiss();

                // Any open dialog is dismissed first so only one stays on screen. The tag
                // cancel_order_key links the YES button to onDialogConfirmAction.
                error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "cancel_order_key", R.layout.double_button_dialog, R.id.tv_cancel, R.id.tv_ok, 0, R.id.cancel_dialog, "NO", "YES", "", false);
                final TextView alertTV = error_dialog.findViewById(R.id.tv_dialog_first_text);
                alertTV.setText(R.string.are_you_sure_want_to_cancel_order);
                View noTV = error_dialog.findViewById(R.id.tv_cancel);
                // NO goes to the cancel handler with the same tag, so the order is left as it is.
                noTV.setOnClickListener(v -> onDialogCancelAction(v, "cancel_order_key"));
                error_dialog.show();
                break;
            // Opens the invoice for the current orderId only when the last status was COMPLETED;
            // the status check ignores case.
            case R.id.custom_text_view:
                if ("COMPLETED".equalsIgnoreCase(status)) {
                    new UtilFile().openURLInBrowser(mContext, "http://api.example/invoice/" + orderId + ".pdf");
                }
                break;
            // The dialer opens only when a response has supplied a non-empty agent phone.
            case R.id.order_detail_call:
                if (mAgentPhone != null && !mAgentPhone.isEmpty())
                    new UtilFile().openDialerForCall(mContext, mAgentPhone);
                break;
        }
    }

    /**
     * Handles two kinds of result: order_item_details fills the whole screen, and
     * cancel_order_item triggers a reload.
     */
    @Override
    public void onSuccess(String tag, Object... object) {
        super.onSuccess(tag, object);
        mDialogClass.dismissProgressDialog();
        // Only a single result of type OrderDetailsModel.Data is used; any other shape leaves the
        // screen as it was.
        if (tag.equals("order_item_details")) {
            if (object != null) {
                if (object.length == 1) {
                    if (object[0] instanceof OrderDetailsModel.Data) {
                        datum = (OrderDetailsModel.Data) object[0];
                        // Each amount stays 0 when its part is missing or has no units, so the
                        // sum below still works.
                        double additionalAmount = 0.0, totalPriceAmount = 0.0;
                        if (datum.getAdditionalPrice() != null) {
                            // A part counts only when both its amount and its unit text are
                            // present; otherwise its amount stays 0.
                            if (datum.getAdditionalPrice().getTotalAmount() != null && datum.getAdditionalPrice().getUnits() != null && !datum.getAdditionalPrice().getUnits().isEmpty()) {
                                String unit = datum.getAdditionalPrice().getUnits();
                                additionalAmount = datum.getAdditionalPrice().getTotalAmount();
                                // Any "US" text is removed from the looked-up symbol, and the
                                // result is also used for the total line.
                                currencySymbol = mCurrencySymbol.getCurrencySymbol(unit);
                                if (currencySymbol.contains("US"))
                                    currencySymbol = currencySymbol.replace("US", "");
                            }
                            // The pattern "##.##" keeps at most two decimals and drops trailing
                            // zeros, e.g. 12.5 shows as "12.5" and 3.456 as "3.46".
                            mTvAdditionalPrice.setText(currencySymbol + new DecimalFormat("##.##").format(additionalAmount));
                        } else {
                            // No additional price at all still shows a value, "0", after the
                            // current symbol.
                            mTvAdditionalPrice.setText(currencySymbol + new DecimalFormat("##.##").format(0));
                        }


                        // The total price row shows nothing by itself; it only adds to the sum
                        // below and may replace the symbol.
                        if (datum.getTotalPrice() != null) {
                            if (datum.getTotalPrice().getTotalAmount() != null && datum.getTotalPrice().getUnits() != null && !datum.getTotalPrice().getUnits().isEmpty()) {
                                String unit = datum.getTotalPrice().getUnits();
                                totalPriceAmount = datum.getTotalPrice().getTotalAmount();
                                currencySymbol = mCurrencySymbol.getCurrencySymbol(unit);
                                if (currencySymbol.contains("US"))
                                    currencySymbol = currencySymbol.replace("US", "");
                            }
                        }

                        // Shows additional plus total, e.g. 12.5 + 3.456 = 15.956, which shows as
                        // "15.96". A missing part counts as 0.
                        mTvTotalPrice.setText(currencySymbol + new DecimalFormat("##.##").format(additionalAmount + totalPriceAmount));

                        // An empty or missing status leaves visibility as the parent set it and
                        // keeps the status from the previous response.
                        if (datum.getStatus() != null && !datum.getStatus().isEmpty()) {
                            status = datum.getStatus();
                            // These four end or in-wash states hide the agent profile, agent info,
                            // cancel and action button.
                            if (datum.getStatus().equalsIgnoreCase("CANCELLED") || datum.getStatus().equalsIgnoreCase("REJECTED") || datum.getStatus().equalsIgnoreCase("WASHING") || datum.getStatus().equalsIgnoreCase("WASHED")) {
                                mProfileLayout.setVisibility(View.GONE);
                                mCustomerInfoTV.setVisibility(View.GONE);
                                mCancelButtonLayout.setVisibility(View.GONE);
                                buttonView.setVisibility(View.GONE);
                                mReachToPickUpLocationTV.setVisibility(View.GONE);
                            } else {
                                // Before the order is accepted the customer can still cancel, and
                                // no agent is shown yet.
                                if (datum.getStatus().equalsIgnoreCase("PENDING")) {
                                    mProfileLayout.setVisibility(View.GONE);
                                    mCustomerInfoTV.setVisibility(View.GONE);
                                    mCancelButtonLayout.setVisibility(View.VISIBLE);
                                } else if (datum.getStatus().equalsIgnoreCase("VERIFY")) {
                                    mReachToPickUpLocationTV.setVisibility(View.GONE);
                                    mReachToPickUpLocationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._13ssp));
                                    buttonView.setVisibility(datum.getIschanged() ? View.VISIBLE : View.GONE);
                                    mCancelButtonLayout.setVisibility(datum.getIschanged() ? View.VISIBLE : View.GONE);
                                } else if (datum.getStatus().equalsIgnoreCase("COMPLETED")) {
                                    // The button offers the invoice download.
                                    mReachToPickUpLocationTV.setVisibility(View.VISIBLE);
                                    mReachToPickUpLocationTV.setText(R.string.download_invoice);
                                    mCancelButtonLayout.setVisibility(View.GONE);
                                } else {
                                    mProfileLayout.setVisibility(View.VISIBLE);
                                    mCustomerInfoTV.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Addresses are replaced only when non-empty text is present, so empty
                        // values keep the layout's existing text.
                        if (datum.getPickupAddress().getFormattedAddress() != null && !datum.getPickupAddress().getFormattedAddress().isEmpty())
                            mPickUpAddressTV.setText(datum.getPickupAddress().getFormattedAddress());

                        String agentImageUrl = "";
                        String agentName = "";
                        // Chooses whose details to show by order type: the pickup agent for
                        // pickup-stage and delivery or completed types, the delivery agent for OUT
                        // FOR DELIVERY. Any other type leaves name and picture empty.
                        if (datum.getOrderType() != null) {
                            switch (datum.getOrderType()) {
                                case "PICKUP":
                                case "ACCEPTED":
                                case "REACHED TO PICKUP LINEN":
                                case "LINEN PICKED UP":
                                    if (datum.getPickupAgentDetails() != null) {
                                        agentImageUrl = datum.getPickupAgentDetails().getPicture() != null ?
                                                datum.getPickupAgentDetails().getPicture() : "";
                                        agentName = datum.getPickupAgentDetails().getName() != null && datum.getPickupAgentDetails().getName().getUserName() != null ?
                                                datum.getPickupAgentDetails().getName().getUserName() : "";
                                        if (datum.getPickupAgentDetails().getContact() != null && datum.getPickupAgentDetails().getContact().getPhone() != null) {
                                            mAgentPhone = datum.getPickupAgentDetails().getContact().getPhone();
                                        }
                                    }
                                    break;
                                // Same pickup agent data as above, but this case also hides the
                                // second agent row and uses the plural agents heading.
                                case "DELIVERY":
                                case "COMPLETED":
                                    if (datum.getPickupAgentDetails() != null) {
                                        agentImageUrl = datum.getPickupAgentDetails().getPicture() != null ?
                                                datum.getPickupAgentDetails().getPicture() : "";
                                        agentName = datum.getPickupAgentDetails().getName() != null && datum.getPickupAgentDetails().getName().getUserName() != null ?
                                                datum.getPickupAgentDetails().getName().getUserName() : "";
                                        if (datum.getPickupAgentDetails().getContact() != null && datum.getPickupAgentDetails().getContact().getPhone() != null) {
                                            mAgentPhone = datum.getPickupAgentDetails().getContact().getPhone();
                                        }
                                    }
                                    // Only these two types hide the second agent row; no case here
                                    // shows it again.
                                    mDeliveryUserView.setVisibility(View.GONE);
                                    mCustomerInfoTV.setText(R.string.agents_info);
                                    break;
                                case "OUT FOR DELIVERY":
                                    if (datum.getDeliveryAgentDetails() != null) {
                                        agentImageUrl = datum.getDeliveryAgentDetails().getPicture() != null ?
                                                datum.getDeliveryAgentDetails().getPicture() : "";
                                        agentName = datum.getDeliveryAgentDetails().getName() != null && datum.getDeliveryAgentDetails().getName().getUserName() != null ?
                                                datum.getDeliveryAgentDetails().getName().getUserName() : "";
                                        if (datum.getDeliveryAgentDetails().getContact() != null && datum.getDeliveryAgentDetails().getContact().getPhone() != null) {
                                            mAgentPhone = datum.getDeliveryAgentDetails().getContact().getPhone();
                                        }
                                    }
                                    break;

                            }
                            // Runs for every non-null order type, so an unmatched type shows an
                            // empty name and the placeholder picture. The picture is
                            // circle-cropped with a 2-width white border.
                            mUserNameTV.setText(agentName);
                            Glide.with(mContext).
                                    asBitmap()
                                    .placeholder(R.drawable.profileimg)
                                    .load(agentImageUrl)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff")))
                                    .into(mUserPicIV);

                            // The second agent slot is cleared on every response rather than
                            // filled with data.
                            mDeliveryUserTV.setText("");
                            Glide.with(mContext).
                                    asBitmap()
                                    .placeholder(R.drawable.profileimg)
                                    .load("")
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff")))
                                    .into(mDeliveryUserIV);
                        }

                        // This hides the call icon but never shows it again, so the icon stays
                        // hidden for later responses too.
                        if (mAgentPhone == null || mAgentPhone.isEmpty()) {
                            mOrderDetailsCallIV.setVisibility(View.GONE);
                        }
                        // The shop address goes into the user location field with a "Shop : "
                        // prefix.
                        if (datum.getShopAddress().getFormattedAddress() != null && !datum.getShopAddress().getFormattedAddress().isEmpty())
                            mUserLocationTV.setText("Shop : " + datum.getShopAddress().getFormattedAddress());

                        if (datum.getDeliveryAddress().getFormattedAddress() != null && !datum.getDeliveryAddress().getFormattedAddress().isEmpty())
                            mDeliveryAddressTV.setText(datum.getDeliveryAddress().getFormattedAddress());

                        // The creation time is parsed as a UTC timestamp with fractional seconds
                        // and shown as month name, day, year and 12-hour time.
                        if (datum.getCreatedAt() != null && !datum.getCreatedAt().isEmpty()) {
                            String convertStartDate = new DateFormatsClass().getDateByFormatCustomUTC(datum.getCreatedAt(), true, "yyyy-MM-dd'T'HH:mm:ss.SS'Z'", false, "MMM dd, yyyy hh:mm aa");
                            mUserDateTV.setText(convertStartDate);

                        }
                        // An empty list leaves any earlier adapter in place.
                        List<OrderDetailsModel.Item> mOrderItems = datum.getItems();
                        if (!mOrderItems.isEmpty()) {
                            List<OrderDetailsModel.Item> mItemList = new ArrayList<>();
                            if (!mOrderItems.isEmpty()) {

                                // Null entries are skipped so the adapter only gets real items.
                                for (OrderDetailsModel.Item item : mOrderItems) {
                                    if (item != null) {
                                        mItemList.add(item);

                                    }
                                }
                                // A new adapter is built on every response instead of updating the
                                // old one.
                                mOrderItemAdapter = new OrderItemAdapter(mContext, mItemList, this);
                                recyclerViewBookedList.setAdapter(mOrderItemAdapter);
                            }
                        }
                    }
                }
            }
        } else if (tag.equals("cancel_order_item")) {
            // Reloads the order so the screen shows the state after cancelling.
            mDialogClass.dismissProgressDialog();
            getOrderDetails();
        }
    }


    /**
     * Expects at least one detail in object, and shows the first one's text as the message.
     */
    @Override
    public void onFailed(String tag, Object... object) {
        super.onFailed(tag, object);
        mDialogClass.dismissProgressDialog();
        showMessage(object[0].toString());
    }

    @Override
    public void onClick(View view, int pos, Object... object) {
        super.onClick(view, pos, object);
    }

    @Override
    protected void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Only the cancel_order_key dialog leads to a cancel request; other tags go only to the
     * parent.
     */
    @Override
    public void onDialogConfirmAction(View view, String tag) {
        super.onDialogConfirmAction(view, tag);
        if (tag.equals("cancel_order_key")) {
            // A new DialogClass is created only when an orderId is present; otherwise the existing
            // instance shows the progress.
            if (orderId != null && !orderId.isEmpty()) {
                mDialogClass = new DialogClass();
            }
            // The progress dialog stays up until onSuccess or onFailed dismisses it.
            mDialogClass.showProgressDialog(mContext);
            mBookingPresenter.handleCancelOrder(orderId);
        }
    }
}
