/*
 * Shows a bottom sheet that lists the services for a product and lets the user add one to the cart
 * with a quantity and a note. onAttach stores the context. onViewCreated builds the presenters and
 * views, reads the product id from the arguments and asks ChooseServicesPresenter for the
 * services. Results from both that presenter and CartPresenter come back through onApiSuccess and
 * onApiFailed, and the apiKey string decides which handler runs. A row tap sets the single
 * selected service, the add-quantity button opens a dialog, and confirming it sends the cart
 * request, whose success closes the dialog and the sheet.
 */
package com.dorvito.fanclaundry.user.modules.chooseservices.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.presenter.CartPresenter;
import com.dorvito.fanclaundry.user.modules.chooseservices.model.ChooseServicesModel;
import com.dorvito.fanclaundry.user.modules.chooseservices.presenter.ChooseServicesPresenter;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.adapter.ChooseServicesAdapter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ChooseServicesFragment extends BottomSheetDialogFragment implements View.OnClickListener, ChooseServicesViewInterface, RecyclerViewItemClickListner, DialogInterface {

    private Context mContext;
    private boolean isLoading, isLastPage;
    private ChooseServicesPresenter mChooseServicesPresenter;
    private SharedPrefClass mSharedPrefClass;
    private ChooseServicesModel mChooseServicesModel;
    private RecyclerView  mServicesRecyclerView;
    private ChooseServicesAdapter mChooseServicesAdapter;
    private AppCompatImageView mServiceCancelIV;
    private CustomTextView mServiceTV,mAddQuantity,mServiceType,mServiceTime,mServiceAmount;
    private CartPresenter mCartPresenter;
    private dismissListener mDismissListener;
    /**
     * Set true just before the cart request. It is reset on cart success, on cart failure, on a
     * validation error and when the dialog is cancelled, so a second add is refused while one is
     * pending.
     */
    private boolean isAddItemsRequested = false;
    /**
     * Stays empty when no arguments bundle is supplied, and is then sent as is to both the
     * services and the cart requests.
     */
    private String productId = "";

    private DialogClass mDialogClass;
    private Dialog mDialog;
    private ServiceModel.Service selectedService= null;
    private List<ServiceModel.Service> mServiceData;
    private int PAGE_START = 1, mPageCount = PAGE_START, API_ITEM_LIMIT = 10;
    /**
     * Holds at most one service, because a row tap clears the list before adding. This list is
     * what the add dialog sends to the cart.
     */
    List<ServiceModel.Service> mSelectedServices = new ArrayList<>();


    private CustomEditText mQuantityEt, mItemNotesEt;

    public ChooseServicesFragment() {

    }

    public ChooseServicesFragment(Object[] obj) {

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout params.
        return inflater.inflate(R.layout.fragment_choose_services,container,false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The anonymous Animation does not override applyTransformation, so the view is left
        // untouched while the transition runs.
        Animation anim = new Animation() {
        };
        anim.setDuration(0); //add this 0 duration for no animation
        return anim;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        // The "SEND_DATA" argument holds JSON, and Gson decodes it as a plain String, so the
        // caller must serialize the id with Gson as well.
        Bundle bundle = this.getArguments();
        if(bundle!=null) {
            productId = new Gson().fromJson(bundle.getString("SEND_DATA"), String.class);
        }
        // The request starts before the cached model is read, so the read below can return what an
        // earlier successful call stored. An unreadable cache entry leaves the model null.
        mChooseServicesPresenter.callServicesApi(productId);
        try {
            mChooseServicesModel = mSharedPrefClass.getObject(mContext,"SHARED_PREF_V1","all_services_data",ChooseServicesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            mChooseServicesModel = null;
        }

    }

    private void setData() {
        mServiceCancelIV.setImageResource(R.drawable.cancel_button);
        mServiceTV.setText(R.string.choose_your_service);
        mServiceType.setText(R.string.service);
        mServiceTime.setText(R.string.eta);
        mServiceAmount.setText(R.string.price);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so mContext is already set when init hands it to the
        // presenters.
        mContext = context;
    }

    private void init(View view) {
        mSharedPrefClass = new SharedPrefClass();
        // Both presenters take this fragment as their callback, which is why the result methods
        // must switch on apiKey.
        mChooseServicesPresenter = new ChooseServicesPresenter(this,mContext);
        mCartPresenter = new CartPresenter(mContext,this);
        mDialogClass = new DialogClass();

        final View mServiceHeaderView = view.findViewById(R.id.choose_service_View);
        this.mServiceTV = mServiceHeaderView.findViewById(R.id.search_location_text_view);
        this.mServiceCancelIV = mServiceHeaderView.findViewById(R.id.cancel_bottom_sheet);

        this.mServicesRecyclerView = view.findViewById(R.id.choose_services_recycler_view_);
        this.mServiceType = view.findViewById(R.id.service_tv);
        this.mServiceTime = view.findViewById(R.id.eta_tv);
        this.mAddQuantity = view.findViewById(R.id.tv_add_quantity);
        this.mServiceAmount  = view.findViewById(R.id.price_tv);


        this.mAddQuantity.setOnClickListener(this);
        this.mServiceCancelIV.setOnClickListener(this);

        // The header title is hidden and the add-quantity button is shown; setData still sets the
        // title text.
        this.mServiceTV.setVisibility(View.GONE);
        this.mAddQuantity.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        mServicesRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_bottom_sheet:
                this.dismiss();
                break;

            case R.id.tv_add_quantity:
                // The dialog opens only after a row has been selected; otherwise a toast asks for
                // a selection.
                if (!mSelectedServices.isEmpty())
                    addQuantityDialog(mSelectedServices);
                else
                    new Utility().showToast(ResourceHandler.getString(R.string.please_select_service));

                break;
        }
    }

    @Override
    public void onApiSuccess(String message, String apiKey, Object... data) {
        // The progress dialog is dismissed before the switch, so any result closes it, even one
        // with an unknown key.
        mDialogClass.dismissProgressDialog();
        switch (apiKey) {
            case "all_services_api_key":
                // For the services key, data[0] is the ChooseServicesModel.Data the presenter
                // passed, and updateServicesAdapter casts it.
                updateServicesAdapter(data[0]);
                break;

            case "add_item_to_cart_api_key":
                handleAddItemsApiResponse(message);
                break;

        }
    }

    @Override
    public void onApiFailed(String message, String apiKey) {
        mDialogClass.dismissProgressDialog();
        switch (apiKey) {

            // If the services cannot be loaded, the sheet closes after the optional toast, since
            // it would have nothing to show.
            case "all_services_api_key":
                if (message != null && !TextUtils.isEmpty(message))
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                dismiss();
                break;

            case "add_item_to_cart_api_key":
                // A cart failure leaves the sheet and dialog open and clears the pending flag, so
                // the user can try again.
                isAddItemsRequested = false;
                if (message != null && !TextUtils.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onValidationError(String key, String message) {
        // The presenter reports a missing network here, so this path shows the message and closes
        // the whole sheet.
        isAddItemsRequested = false;
        mDialogClass.dismissProgressDialog();
        if (message != null && !TextUtils.isEmpty(message))
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * A new adapter is built on each success. An empty or null list hides the recycler, and null
     * data changes nothing.
     */
    private void updateServicesAdapter(Object data) {
        isLoading = false;
        if (data != null) {
            List<ServiceModel.Service> services = ((ChooseServicesModel.Data) data).getServices();

            if (services != null && !services.isEmpty()) {
                mServicesRecyclerView.setVisibility(View.VISIBLE);

                mChooseServicesAdapter = new ChooseServicesAdapter(services, this);
                mServicesRecyclerView.setAdapter(mChooseServicesAdapter);


            } else {
                mServicesRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Closes the add dialog if it is showing, then the sheet, then shows the server message as a
     * toast.
     */
    private void handleAddItemsApiResponse(String message) {
        isAddItemsRequested = false;

        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        dismiss();

        if (message != null && !TextUtils.isEmpty(message))
            new Utility().showToast(message);

        mDialog.dismiss();
    }

    @Override
    public void onClick(View mView, int position, Object... mData) {
        if (mView.getId() == R.id.round && mData.length > 0 && mData[0] instanceof ServiceModel.Service) {
            mSelectedServices.clear();

            selectedService = (ServiceModel.Service) mData[0];
            mSelectedServices.add(selectedService);
            mChooseServicesAdapter.setSelectedPosition(position);
        }
        else {
            mChooseServicesAdapter.setSelectedPosition(-1);
        }
        mChooseServicesAdapter.notifyDataSetChanged();
    }


        /**
         * Any dialog already showing is dismissed before a new one is built, so only one add
         * dialog exists at a time. The cross button routes to onDialogCancelAction. The add button
         * is debounced through the static GlobalConstants.LAST_CLICK_TIME_STAMP, a timestamp
         * shared with every other user of that field.
         */
        private void addQuantityDialog(List<ServiceModel.Service> mServiceData) {
        if (mServiceData != null) {
            this.mServiceData = mServiceData;

            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();

                mDialog = mDialogClass.setCompleteCustomDialog(mContext, this, "",
                        R.layout.drop_down_add_cart_button_layout, 0, 0, 0, 0, "", "", "", false);

            mDialog.show();
            mDialog.findViewById(R.id.cross_view).setOnClickListener(view -> onDialogCancelAction(view, "add_quantity_dialog_key"));
            mDialog.findViewById(R.id.card_add_view).setOnClickListener(view -> {
                // ignore repeated taps within 500 ms
                if ((SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP) < GlobalConstants.TIME_DELAY.SKIP_CLICK) {
                    return;
                }
                GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();

                // A tap while a cart request is still pending only shows the progress message.
                if (!isAddItemsRequested) {
                    onDialogConfirmAction(view, "add_quantity_dialog_key");
                } else
                    new Utility().showToast(ResourceHandler.getString(R.string.progress_dialog_message));
            });

            mQuantityEt = mDialog.findViewById(R.id.et_quantity);
            mItemNotesEt = mDialog.findViewById(R.id.et_note);
        }
    }

    @Override
    public void onDialogConfirmAction(View mView, String dialogKey) {

        if (mDialog != null) {

            // Quantity defaults to "1" and the note to empty when the fields are missing.
            String quantity = "1", item_notes = "";

            if (mQuantityEt != null && mQuantityEt.getText() != null)
                quantity = mQuantityEt.getText().toString();

            if (mItemNotesEt != null && mItemNotesEt.getText() != null)
                item_notes = mItemNotesEt.getText().toString();


            // When the layout has the spinner container, the quantity is read again from
            // et_quantity in the dialog. An empty field then gives "" rather than the default.
            if (mDialog.findViewById(R.id.quantity_select_spinner_layout) != null) {
                CustomEditText mEditText = mDialog.findViewById(R.id.et_quantity);

                quantity = mEditText.getText().toString();
            }

            // A failed parse leaves quantityNo at 0. For example, "" or "abc" gives 0 and the
            // required-field toast, while "3" gives 3 and sends the cart request.
            int quantityNo = 0;
            try {
                quantityNo = Integer.parseInt(quantity);
            } catch (Exception e) {

            }

            // Zero and negative quantities are rejected before anything is sent.
            if(quantityNo>0){
                    isAddItemsRequested = true;
                    // Sends the product id, the parsed quantity, the selected service list and the
                    // note; the reply comes back under "add_item_to_cart_api_key".
                    mCartPresenter.callAddItemsToCartApi(productId, quantityNo, mServiceData, item_notes);
            }
            else
                new Utility().showToast(ResourceHandler.getString(R.string.please_enter_required_field));
        }
    }

        @Override
        public void onDialogCancelAction (View mView, String dialogKey){
            // Cancelling also clears the pending flag, so reopening the dialog allows a new
            // request.
            isAddItemsRequested = false;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public void setDismissListener(dismissListener mDismissListener){
            this.mDismissListener = mDismissListener;
        }


    @Override
    public void onDestroyView() {
        // Runs every time the view is destroyed, whatever closed the sheet, and the listener is
        // told before super tears the view down.
        if(mDismissListener!=null)
            mDismissListener.onBottomSheetDismiss();
        super.onDestroyView();
    }

    /**
     * Lets the host react when the sheet's view is destroyed.
     */
    public interface dismissListener {
            void onBottomSheetDismiss();
    }
 }
