/*
 * Shows the user's cart as a list, keeps a running total in the action-bar menu, and sends
 * quantity changes and removals to the presenter. On view creation it builds the views and
 * presenter, which requests the cart, then requests configuration; a successful configuration
 * reply triggers another cart fetch. Replies come back through the CartViewInterface methods keyed
 * by api-key strings, and each one ends in updateCartAdapter, which reloads the rows from shared
 * preferences when the payload is a CartModel.Data. Plus, minus and remove taps arrive from the
 * adapter, and removal waits for a confirm dialog. The error_dialog field holds at most one
 * dialog, and each new dialog dismisses the previous one.
 */
package com.dorvito.fanclaundry.user.modules.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.cart.presenter.CartPresenter;
import com.dorvito.fanclaundry.user.modules.cart.view.adapter.CartAdapter;
import com.dorvito.fanclaundry.user.modules.home.model.ConfigurationModel;
import com.dorvito.fanclaundry.utils.ConstraintLayoutWithDisableSupport;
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
import java.util.Objects;

/**
 * Acts as its own continue-button listener, dialog listener, presenter view and adapter row
 * listener, so every callback lands in this one object.
 */
public class CartFragment extends Fragment implements View.OnClickListener, DialogInterface, CartViewInterface, RecyclerViewItemClickListner {

    private Context mContext;
    private ConstraintLayoutWithDisableSupport mBaseLayout;
    private CustomTextView mConfigurationTV;
    private RecyclerView mCartRecyclerView;
    private CartAdapter mCartAdapter;
    private ImageView mIvEmptyCart;
    private CartPresenter mCartPresenter;
    private RelativeLayout mContinueButton;
    private CustomTextView mContinueTV;
    private CustomTextView mTotalAmountTV;
    private CustomTextView mTotalHintTV;
    /**
     * Cart read back from shared preferences; it is replaced on each reply that carries a
     * CartModel.Data.
     */
    private CartModel.Data mData;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<OrderDetailsModel.Item> mItemList;
    /**
     * Reset to 0 on each rebuild and then set from the reply's total price.
     */
    private double mTotalAmount = 0;
    private CurrencySymbol mCurrencySymbol;
    /**
     * Set to true before each add-to-cart request and cleared by any dialog cancel.
     */
    private boolean isAddItemsRequested = false;
    private DialogClass mDialogClass;
    private Dialog error_dialog;
    private CustomEditText mItemNotesEt;
    /**
     * Row object saved when remove is tapped, so the later confirm knows what to remove.
     */
    private Object mItemToRemove;
    /**
     * Values carried from a row tap to the dialog confirm that may send them.
     */
    private String productId = "", itemNotes = "";
    private List<ServiceModel.Service> service;
    /**
     * Quantity from the adapter's last plus or minus tap.
     */
    private int quantityNo = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu never runs and the total views stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because it creates the dialog helper and presenter used on the next
        // two lines.
        init(view);
        mDialogClass.showProgressDialog(mContext);
        mCartPresenter.callConfigurationApi();
        setClickListner();
        setData();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-length animation means fragment transitions show no visible animation.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    private void setClickListner() {
        mContinueTV.setOnClickListener(this);
    }

    /**
     * Starts from an empty model and list, and the adapter keeps a reference to that list.
     */
    private void setData() {
        mContinueTV.setText(R.string.continues);
        mData = new CartModel.Data();
        mItemList = new ArrayList<>();
        mCartAdapter = new CartAdapter(mItemList, mContext, this);
        mCartRecyclerView.setAdapter(mCartAdapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.cart_menu_text_view, menu);
        final MenuItem item = menu.findItem(R.id.menu_cart_text_view);
        // The total views exist only after this runs, which is why other methods null-check
        // mTotalAmountTV.
        item.setActionView(R.layout.custom_cart_text_view);
        mTotalHintTV = item.getActionView().findViewById(R.id.menu_top_text_view);
        mTotalAmountTV = item.getActionView().findViewById(R.id.menu_top_text_view_2);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void init(View view) {
        mDialogClass = new DialogClass();
        mCurrencySymbol = new CurrencySymbol();
        mCartPresenter = new CartPresenter(this, mContext);
        mBaseLayout = view.findViewById(R.id.baseLayout);
        mConfigurationTV = view.findViewById(R.id.configuration_text_view);
        mCartRecyclerView = view.findViewById(R.id.cart_recycle_view);
        mIvEmptyCart = view.findViewById(R.id.iv_empty);
        mContinueButton = view.findViewById(R.id.continueButton);
        mContinueTV = view.findViewById(R.id.custom_text_view);
        // Turning off change animations keeps rows from flashing when notifyItemRangeChanged
        // redraws them; requireNonNull throws if the RecyclerView has no animator.
        mCartRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) Objects.requireNonNull(mCartRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        // call Cart api...
        mCartPresenter.callFetchCartApi();
    }

    @Override
    public void onClick(View v) {
        // Only the continue text is handled; it opens CommonActivity with the same string as both
        // title and fragment tag.
        switch (v.getId()) {
            case R.id.custom_text_view:
                Intent mAppIntent = new Intent(mContext, CommonActivity.class);
                mAppIntent.putExtra("Title", "Pickup schedule");
                mAppIntent.putExtra("FragmentTag", "Pickup schedule");
                mContext.startActivity(mAppIntent);
                break;
        }
    }

    @Override
    public void onApiSuccess(String message, String apiKey, Object... object) {
        // Each case does its own step, then updateCartAdapter always runs with the same payload
        // after the switch.
        switch (apiKey) {
            case "configuration_api_key":
                ConfigurationModel.Data data = ((ConfigurationModel.Data) object[0]);
                // call fetch cart api...
                mCartPresenter.callFetchCartApi();
                mBaseLayout.setValue(false);
                mConfigurationTV.setVisibility(View.GONE);
                mDialogClass.dismissProgressDialog();
                break;
            case "fetch_cart_api_key":
                mDialogClass.dismissProgressDialog();
                mContinueButton.setVisibility(View.VISIBLE);
                break;
            case "add_item_to_cart_api_key":
                if (error_dialog != null && error_dialog.isShowing()) {
                    error_dialog.dismiss();
                }
                break;
            case "remove_item_cart_api_key":
                if (error_dialog != null && error_dialog.isShowing()) {
                    error_dialog.dismiss();
                }
                // A successful removal refetches the cart so the list matches the server.
                mCartPresenter.callFetchCartApi();
                break;
        }
        // Runs for every key, including keys no case matches.
        updateCartAdapter(apiKey, object);
    }

    /**
     * The message passed here is a String, so updateCartAdapter only renotifies the existing rows
     * and never rebuilds the list.
     */
    @Override
    public void onApiFailed(String message, String apiKey, Object... object) {
        updateCartAdapter(apiKey, message);
        mDialogClass.dismissProgressDialog();
        // Only the three cart keys show the error dialog and hide the continue button; other
        // failures, such as configuration, only close the progress dialog.
        switch (apiKey) {
            case "fetch_cart_api_key":
            case "add_item_to_cart_api_key":
            case "remove_item_cart_api_key":
                showErrorDialog(message);
                mContinueButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onValidationError(String key, String message, Object... errorCodes) {
        mDialogClass.dismissProgressDialog();
        updateCartAdapter(key, message);
        if (message != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDialogConfirmAction(View view, String tag) {
        // Confirm does nothing unless a dialog has been created.
        if (error_dialog != null) {
            if (mItemNotesEt != null && mItemNotesEt.getText() != null) {
                itemNotes = mItemNotesEt.getText().toString();
            }
            // The tag that showErrorDialog uses, so confirming there only closes the dialog.
            if (tag.equalsIgnoreCase("ERROR_AND_FINISH")) {
                error_dialog.dismiss();
            } else {
                // The add-with-notes path needs a quantity above 0 and non-empty notes; otherwise
                // the cancel_order_key tag confirms a removal, and any other tag shows the
                // quantity toast.
                if (quantityNo > 0 && !(itemNotes.isEmpty())) {
                    isAddItemsRequested = true;
                    // Now call api...
                    mCartPresenter.callAddItemsToCartApi(productId, quantityNo, service, itemNotes);
                } else if (tag.equals("cancel_order_key")) {
                    // The dialog stays open here; a successful removal dismisses it, and a failure
                    // replaces it through showErrorDialog.
                    removeItemFromCartAdapter(mItemToRemove);
                } else {
                    new Utility().showToast(ResourceHandler.getString(R.string.please_enter_quantity));
                }
            }
        }
    }

    @Override
    public void onDialogCancelAction(View view, String tag) {
        isAddItemsRequested = false;
        if (error_dialog != null && error_dialog.isShowing()) {
            // Cancelling the quantity dialog refetches the cart so the rows show server quantities
            // again.
            if (tag.equalsIgnoreCase("add_quantity_dialog_key")) {
                error_dialog.dismiss();
                mCartPresenter.callFetchCartApi();
            } else {
                error_dialog.dismiss();
            }
        }
    }

    public void showErrorDialog(String message) {
            // An empty message or the data-not-found text is treated as an empty cart: continue
            // and totals are hidden, the empty image is shown, and a fixed cart-is-empty dialog
            // replaces the message.
            if (message.isEmpty() || message.equalsIgnoreCase(ResourceHandler.getString(R.string.data_not_found))) {
                mContinueTV.setEnabled(false);
                mContinueTV.setVisibility(View.GONE);
                // The total views exist only once the menu is built, which the reply may beat.
                if (mTotalAmountTV != null) {
                    mTotalAmountTV.setVisibility(View.GONE);
                    mTotalHintTV.setVisibility(View.GONE);
                }
                mIvEmptyCart.setVisibility(View.VISIBLE);
                if (error_dialog != null)
                    error_dialog.dismiss();
                error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "ERROR_AND_FINISH", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", getString(R.string.cart_is_empty), false);
                error_dialog.show();
            } else {
                mContinueTV.setEnabled(true);
                mContinueTV.setVisibility(View.VISIBLE);
                mIvEmptyCart.setVisibility(View.GONE);
                if (error_dialog != null)
                    error_dialog.dismiss();
                error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "ERROR_AND_FINISH", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);
                error_dialog.show();
            }
    }

    private void updateCartAdapter(String apiKey, Object... object) {
        // Only a CartModel.Data payload rebuilds the list; the String passed on failure fails this
        // check and falls through to a redraw.
        if (object != null && object[0] instanceof CartModel.Data) {
            // create shared pref class object
            mData = new SharedPrefClass().getObject(mContext, "SHARED_PREF_V1", "ADD_CART_DATA", CartModel.Data.class);
            mItemList.clear();
            // A fresh adapter over the same cleared list drops old rows before the list is
            // refilled.
            mCartAdapter = new CartAdapter(mItemList, mContext, this);
            mCartRecyclerView.setAdapter(mCartAdapter);
            mCartAdapter.notifyDataSetChanged();
            // A stored cart with no id leaves the list empty and the total views unchanged.
            if (mData != null && mData.getId() != null) {
                if (mData.getItems() != null) {
                    for (OrderDetailsModel.Item item : mData.getItems()) {
                        if (item != null) {
                            mItemList.add(item);
                        }
                    }
                }

                // Example: total 12.5 with empty units uses the default currency code and is shown
                // as "12.50"; the pattern "##.00" needs no integer digit, so 0.5 is shown as
                // ".50".
                mTotalAmount = 0;
                CartModel.Data cartApiResponse = null;
                try {
                    if (object.length >= 1 && object[0] instanceof CartModel.Data) {
                        cartApiResponse = (CartModel.Data) object[0];
                    }
                } catch (Exception ignored) {

                }
                if (cartApiResponse != null) {
                    String unit;
                    if (cartApiResponse.getTotalPrice() != null) {
                        mTotalAmount = mTotalAmount + cartApiResponse.getTotalPrice().getTotalAmount();
                        unit = cartApiResponse.getTotalPrice().getUnits() == null || cartApiResponse.getTotalPrice().getUnits().isEmpty() ? ResourceHandler.getString(R.string.default_currency_code) : cartApiResponse.getTotalPrice().getUnits();
                    } else {
                        unit = ResourceHandler.getString(R.string.default_currency_code);
                    }
                    String symbol = mCurrencySymbol.getCurrencySymbol(unit);
                    // Removes every "US" from the symbol, so "US$" becomes "$".
                    if (symbol.contains("US")) {
                        symbol = symbol.replace("US", "");
                    }
                    if (mTotalAmountTV != null) {
                        mTotalAmountTV.setVisibility(View.VISIBLE);
                        mTotalHintTV.setVisibility(View.VISIBLE);
                        mTotalAmountTV.setText(symbol + " " + new DecimalFormat("##.00").format(mTotalAmount));
                    }
                    mContinueTV.setVisibility(View.VISIBLE);
                    mIvEmptyCart.setVisibility(View.GONE);
                } else {
                    mTotalAmountTV.setVisibility(View.GONE);
                    mTotalHintTV.setVisibility(View.GONE);
                    mTotalHintTV.setVisibility(View.GONE);
                    mContinueTV.setVisibility(View.GONE);
                    mIvEmptyCart.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs on every call, so rows are redrawn from the current list even when nothing was
        // rebuilt.
        if (mCartAdapter != null)
            mCartAdapter.notifyItemRangeChanged(0, mCartAdapter.getItemCount());
    }

    @Override
    public void onClick(View view, int item, Object... objects) {
        switch (view.getId()) {
            case R.id.remove_layout:
                // first show dialog to confirm
                mItemToRemove = objects[0];
                if (error_dialog != null)
                    error_dialog.dismiss();
                // The cancel_order_key tag makes a YES confirm go to the removal branch.
                error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "cancel_order_key", R.layout.double_button_dialog, R.id.tv_cancel, R.id.tv_ok, 0, R.id.cancel_dialog, "NO", "YES", "", false);
                ((TextView) error_dialog.findViewById(R.id.tv_dialog_first_text)).setText(R.string.are_you_sure_want_to_remove);
                // NO goes to onDialogCancelAction with the same tag, which only dismisses because
                // the tag is not add_quantity_dialog_key.
                error_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> onDialogCancelAction(v, "cancel_order_key"));
                error_dialog.show();
                break;
            case R.id.card_add_image_view:
                // Plus and minus take the same path; the adapter's int is stored as the quantity
                // to send.
                quantityNo = item;
                addItemOnCartAdapter("Add", objects[0]);
                break;
            case R.id.card_minus_image_view:
                quantityNo = item;
                addItemOnCartAdapter("Minus", objects[0]);
                break;
        }
    }

    private void removeItemFromCartAdapter(Object object) {
        // Sends the row's product id (empty when there is no product), its quantity and its
        // services; the list is refreshed by the refetch after a successful removal.
        OrderDetailsModel.Item removeItemsData = ((OrderDetailsModel.Item) object);

        List<ServiceModel.Service> service = removeItemsData.getService();
        String product = "";
        if (removeItemsData.getProduct() != null) {
            product = removeItemsData.getProduct().getId();
        }
        int quantity = removeItemsData.getQuantity();

        mCartPresenter.callRemoveCartApi(product, quantity, service);
    }

    // cart plus minus quantity
    private void addItemOnCartAdapter(String tag, Object object) {
        OrderDetailsModel.Item item = ((OrderDetailsModel.Item) object);
        // Kept in a field so a later dialog confirm can send the same services.
        service = item.getService();
        if (item.getProduct() != null && item.getProduct().getId() != null) {
            this.productId = item.getProduct().getId();
        } else {
            this.productId = null;
        }
        // A quantity of zero or less, or a missing product id, makes no API call and shows the
        // quantity toast instead. An item without a product leaves no product id from an earlier one.
        if (quantityNo > 0 && productId != null && !productId.isEmpty()) {
            isAddItemsRequested = true;
            // Now call api...
            mCartPresenter.callAddItemsToCartApi(productId, quantityNo, service, "");
        } else {
            new Utility().showToast(ResourceHandler.getString(R.string.please_enter_quantity));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
