/*
 * Screen for one order's details. init finds the widgets in the inflated layout, creates an
 * OrderDetailsPresenter and at once asks it for the order whose id came in the fragment arguments.
 * The presenter answers through onSuccess and onFailed, whose bodies are empty here. init must run
 * after onAttach, and setData and setListener after init, because they use mContext and the
 * widgets found there. A note tap on an item row shows its text in one reused single-button
 * dialog, which is dismissed before each new one.
 */
package com.dorvito.fanclaundry.modules.orderdetails.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.presenter.OrderDetailsPresenter;
import com.dorvito.fanclaundry.modules.orderdetails.presenter.OrderItemDetails;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

/**
 * Serves as the presenter's view, the listener for its own dialogs, the click listener for its
 * action button, and the row-tap listener for an item list.
 */
public class OrderDetailsFragment extends Fragment implements CommonViewInterface, DialogInterface, View.OnClickListener, RecyclerViewItemClickListner {
    /**
     * Set in getOrderDetails. It stays null when there are no arguments, and the presenter then
     * reports its missing-id message.
     */
    protected String orderId;
    protected OrderItemDetails mItemOrderDetails;
    protected CustomTextView mCustomerInfoTV;
    protected AppCompatImageView mOrderDetailsCallIV, mOrderDetailsLocationIV, mUserPicIV;
    protected View mCancelButtonLayout, buttonView;
    protected CustomTextView mPickUpAddressTV, mDeliveryAddressTV, mUserNameTV;
    private CustomTextView mDeliveryAddressTxtView, mPickUpAddressTxtView, mQuantityTV, mProductTV, mCategoryTV;
    protected CustomTextView mCustomerLocation, mUserDateTV, mUserLocationTV;
    protected AppCompatImageView mPickUpAddressIV;
    protected CustomTextView mReachToPickUpLocationTV, mTvCancelButton;
    protected AppCompatImageView mDeliveryAddressIV;
    protected AppCompatImageView mUserLocationIV, mUserDateIV;
    protected AppCompatImageView mTimeRightIv, mUserRightIv;
    protected RecyclerView recyclerViewBookedList;
    protected DialogClass mDialogClass;
    protected LinearLayout mProfileLayout;
    /**
     * At most one dialog is kept; every path that shows one dismisses the previous one before
     * replacing it.
     */
    protected Dialog error_dialog;
    protected OrderItemAdapter mOrderItemAdapter;
    protected Context mContext;

    /**
     * Set only by the constructor. setData compares it ignoring case, so it must be non-null by
     * then.
     */
    protected String mType;
    private OrderDetailsModel.Data mOrderData;

    private String shop_address = "";
    private String delivery_address = "";
    private String pickup_address = "";
    private String lastFourOrderIdDigits = "";

    public OrderDetailsFragment(String type) {
        mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Taps on the action button arrive in onClick(View).
     */
    protected void setListener() {
        mReachToPickUpLocationTV.setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager and the dialogs, which is why init has to come after attach.
        mContext = context;
    }

    /**
     * Receives the presenter's order data under "order_item_details"; with an empty body, nothing
     * is shown.
     */
    @Override
    public void onSuccess(String responseTag, Object... objects) {
    }

    /**
     * Receives the presenter's failure messages; with an empty body, no error dialog opens from
     * here.
     */
    @Override
    public void onFailed(String responseTag, Object... objects) {
    }

    /**
     * The side arrows are hidden, and the icons, labels and colours are fixed. Only the
     * "collected" type changes the button text; "DELIVERY" and "PICKUP" leave it as it was.
     */
    protected void setData() {
        mUserRightIv.setVisibility(View.GONE);
        mTimeRightIv.setVisibility(View.GONE);
        mUserLocationIV.setImageResource(R.drawable.map);
        mOrderDetailsCallIV.setImageResource(R.drawable.call_order_image);
        mOrderDetailsLocationIV.setImageResource(R.drawable.order_location);
        mUserDateIV.setImageResource(R.drawable.date_time);
        mTvCancelButton.setText(R.string.cancel);
        mPickUpAddressTxtView.setText(R.string.pick_up_address);
        mPickUpAddressTxtView.setTextColor(ResourceHandler.getColor(R.color.green));
        mDeliveryAddressTxtView.setTextColor(ResourceHandler.getColor(R.color.green));
        mDeliveryAddressTxtView.setText(R.string.delivery_address);
        mPickUpAddressIV.setImageResource(R.drawable.map);
        mDeliveryAddressIV.setImageResource(R.drawable.map);
        mCategoryTV.setText(R.string.images);
        mProductTV.setText(R.string.product);
        mQuantityTV.setText(R.string.quantity);
        mReachToPickUpLocationTV.setAllCaps(false);

        if (mType.equalsIgnoreCase("DELIVERY")) {

        } else if (mType.equalsIgnoreCase("PICKUP")) {

        } else if (mType.equalsIgnoreCase("collected")) {
            mReachToPickUpLocationTV.setText(new CalculatorsAndFormaters().firstLetterCaps(ResourceHandler.getString(R.string.laundry_clothed_collected)));
        }
        // The size is given in pixels from the dimension resource and applies to every type.
        mReachToPickUpLocationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._12ssp));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with zero duration makes enter and exit transitions instant,
        // whatever nextAnim asks for.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }


    /**
     * Several nested rows reuse the same ids, such as custom_text_view and custom_image_view. Each
     * widget is therefore searched from its own parent row, since a search from the root would
     * return the first match.
     */
    protected void init(View view) {
        View customerInfoView = view.findViewById(R.id.customer_info_view);

        mCustomerInfoTV = customerInfoView.findViewById(R.id.customer_info_text_view);
        mCustomerLocation = customerInfoView.findViewById(R.id.custom_text_view);
        mOrderDetailsCallIV = customerInfoView.findViewById(R.id.order_detail_call);
        mOrderDetailsLocationIV = customerInfoView.findViewById(R.id.order_detail_location);
        buttonView = customerInfoView.findViewById(R.id.view);
        View reachButtonViewLayout = customerInfoView.findViewById(R.id.reach_button_view_layout);
        mCancelButtonLayout = customerInfoView.findViewById(R.id.cancel_button_layout);
        mPickUpAddressTV = customerInfoView.findViewById(R.id.tv_pick_address_text_view);
        mDeliveryAddressTV = customerInfoView.findViewById(R.id.tv_delivery_address_text_view);
        View pickUpView = customerInfoView.findViewById(R.id.pick_up_view);
        View deliveryView = customerInfoView.findViewById(R.id.delivery_view);
        View userInfoView = customerInfoView.findViewById(R.id.user_info_view);
        mUserPicIV = userInfoView.findViewById(R.id.user_pic_image_view);
        mUserNameTV = userInfoView.findViewById(R.id.user_name_text_view);
        View locationView = userInfoView.findViewById(R.id.location_view);
        View dateTimeView = userInfoView.findViewById(R.id.date_time_view);
        mUserLocationIV = locationView.findViewById(R.id.custom_image_view);
        // The location row is hidden, though its widgets are still found and later set up by
        // setData.
        locationView.setVisibility(View.GONE);
        // findViewById also checks the view's own id, so this lookup returns dateTimeView itself
        // when the ids match.
        dateTimeView = dateTimeView.findViewById(R.id.date_time_view);
        mUserLocationTV = locationView.findViewById(R.id.custom_text_view);
        mUserRightIv = locationView.findViewById(R.id.right_icon);
        mUserDateTV = dateTimeView.findViewById(R.id.custom_text_view);
        mUserDateIV = dateTimeView.findViewById(R.id.custom_image_view);
        mTimeRightIv = dateTimeView.findViewById(R.id.right_icon);
        mReachToPickUpLocationTV = reachButtonViewLayout.findViewById(R.id.custom_text_view);
        mTvCancelButton = mCancelButtonLayout.findViewById(R.id.custom_text_view);

        mPickUpAddressIV = pickUpView.findViewById(R.id.custom_image_view);
        mPickUpAddressTxtView = pickUpView.findViewById(R.id.custom_text_view);
        mDeliveryAddressTxtView = deliveryView.findViewById(R.id.custom_text_view);
        mDeliveryAddressIV = deliveryView.findViewById(R.id.custom_image_view);
        mCategoryTV = view.findViewById(R.id.items_category_text_view);
        mProductTV = view.findViewById(R.id.items_product_text_view);
        mQuantityTV = view.findViewById(R.id.items_quantity_text_view);
        mProfileLayout = view.findViewById(R.id.profile_layout);
        recyclerViewBookedList = view.findViewById(R.id.order_details_recycler_view);
        // Uses mContext, so a context must already be attached.
        recyclerViewBookedList.setLayoutManager(new LinearLayoutManager(mContext));
        mDialogClass = new DialogClass();
        // The presenter is created with this fragment as its view before the request below, so its
        // callbacks have a target.
        mItemOrderDetails = new OrderDetailsPresenter(this);
        getOrderDetails();

    }

    protected void getOrderDetails() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The argument is stored as JSON, so Gson unwraps it; a quoted value such as "\"A1\""
            // gives A1. A missing key gives a null string, and fromJson then returns null.
            orderId = new Gson().fromJson(bundle.getString("SEND_DATA_ONE"), String.class);
        }
        // Called even when orderId is null; the presenter turns that into its
        // please-check-booking-id failure.
        mItemOrderDetails.handleOrderDetails(orderId);
    }


    /**
     * Shows the message in a single_button_dialog with an "ok" button and this fragment as its
     * listener, after dismissing any earlier dialog so two never stack.
     */
    private void showErrorDialog(String message) {
        if (error_dialog != null)
            error_dialog.dismiss();

        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);
        error_dialog.show();
    }

    /**
     * Both dialog buttons only close the current dialog.
     */
    @Override
    public void onDialogConfirmAction(View v, String enteredText) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    @Override
    public void onDialogCancelAction(View v, String selectedText) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    protected void UpdateOrderStatus_PICKUP() {

    }

    protected void UpdateOrderStatus_DELIVERY() {

    }

    /**
     * Builds the same dialog as showErrorDialog but is open to subclasses. It shows the note text
     * from an item tap.
     */
    protected void showMessage(String message) {
        if (error_dialog != null)
            error_dialog.dismiss();

        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);
        error_dialog.show();
    }

    @Override
    public void onClick(View view, int position, Object... objects) {
        // A null note fails the instanceof test, so nothing is shown. If the formatted text is
        // null or empty, the data-not-found message is shown instead. The objects array must hold
        // at least one element here.
        if (objects != null && objects[0] instanceof String) {

            String message = new CalculatorsAndFormaters().firstLetterCaps(objects[0].toString());
            if (message == null || message.isEmpty()) {
                showMessage(ResourceHandler.getString(R.string.data_not_found));
            } else showMessage(message);

        }
    }
}
