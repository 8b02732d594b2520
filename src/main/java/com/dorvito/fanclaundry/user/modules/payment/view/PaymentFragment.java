/*
 * Shows the user's saved payment cards and lets them add cards (up to three), delete them, select
 * one and enter its CVV, and pay for a cart. The amount and cart come from the fragment arguments
 * as JSON, and the pay button appears only when an amount is present. Paying is a chain of
 * presenter calls whose replies come back through onSuccess by tag: getTokenFromCard leads to
 * card_token_key, then stripePay to stripe_pay_key, then createOrder to create_order_key, which
 * opens the order screen. The card list is reloaded on every resume, on retry, and when the
 * add-card dialog is destroyed. Each reload builds a new adapter, and row clicks keep the selected
 * position in that adapter.
 */
package com.dorvito.fanclaundry.user.modules.payment.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.addcarddetails.view.AddCardFragment;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.payment.adapter.PaymentAdapter;
import com.dorvito.fanclaundry.user.modules.payment.model.CardModel;
import com.dorvito.fanclaundry.user.modules.payment.model.DeleteCardModel;
import com.dorvito.fanclaundry.user.modules.payment.model.PaymentTokenModel;
import com.dorvito.fanclaundry.user.modules.payment.model.PaymentTransactionModel;
import com.dorvito.fanclaundry.user.modules.payment.presenter.PaymentPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.UIHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.textwatcher.GenericTextWatcher;
import com.dorvito.fanclaundry.utils.textwatcher.TextWatcherInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.UtilFile;

import java.util.List;

/**
 * Takes presenter replies through the CommonViewInterface callbacks, row taps through
 * RecyclerViewItemClickListner, CVV typing through TextWatcherInterface, and the add-card dialog's
 * destruction through DestroyListener.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener, CommonViewInterface,
        DialogInterface, RecyclerViewItemClickListner, TextWatcherInterface, AddCardFragment.DestroyListener {

    private CustomTextView mPayTV;
    private Context mContext;
    private DialogClass mDialogClass;
    private Dialog error_dialog;
    private RelativeLayout mMainLayout;
    private AppCompatImageView mPaymentAddIV, mIvImage;
    private CustomTextView mPaymentTV;
    private TextView mTvTitle, mTvInfo, mTvRetry;
    private NestedScrollView mErrorInfoLayout;
    private View mPaymentView;
    private RecyclerView mCardRecycleView;
    private PaymentAdapter mPaymentAdapter;
    private PaymentPresenter mPaymentPresenter;
    /**
     * CVV field of the row that is currently selected; null when no row is selected.
     */
    private CustomEditText mSelectedCVVET;
    /**
     * Set when Pay is tapped and read again by createOrder once the charge succeeds, so it must
     * not change while a payment is running.
     */
    private CardModel.Datum mSelectedCardData;
    /**
     * Amount from the arguments; any non-empty value makes this a payment screen rather than just
     * card management.
     */
    private String mPaidAmount;
    private CartModel.Data mCartData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setClickListner();
    }

    private void setClickListner() {
        mPaymentAddIV.setOnClickListener(this);
        mPayTV.setOnClickListener(this);
        // The retry button shares its layout id with the pay button, so it gets its own id
        mTvRetry.setId(GlobalConstants.VIEW_ID.RETRY);
        mTvRetry.setOnClickListener(this);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-length animation is returned for every transition, so the fragment enters and
        // leaves at once and ignores nextAnim.
        Animation enterAnimation = new Animation() {
        };
        enterAnimation.setDuration(0);
        return enterAnimation;
    }

    private void setData() {
        mPaymentTV.setText(R.string.debit_card_credit_card);
        mPaymentAddIV.setImageResource(R.drawable.plus);

        // Layout params are in pixels, so this is 50 px and not 50 dp.
        mPaymentAddIV.getLayoutParams().height = 50;
        mPayTV.setText(R.string.pay);
        mTvRetry.setText(R.string.retry);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        mCardRecycleView.addItemDecoration(dividerItemDecoration);

    }

    @SuppressLint("Assert")
    private void init(View view) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Both arguments arrive as JSON strings; if a key is missing, Gson gets null and
            // returns null, so mPaidAmount and mCartData stay null.
            mPaidAmount = new Gson().fromJson(mBundle.getString("SEND_DATA_ONE"), String.class);
            mCartData = new Gson().fromJson(mBundle.getString("SEND_DATA_TWO"), CartModel.Data.class);
        }
        mMainLayout = view.findViewById(R.id.main_layout);
        mErrorInfoLayout = view.findViewById(R.id.error_info_layout);
        mTvTitle = mErrorInfoLayout.findViewById(R.id.tv_title);
        mIvImage = mErrorInfoLayout.findViewById(R.id.iv_image);
        mTvInfo = mErrorInfoLayout.findViewById(R.id.tv_info);
        // Retry and pay share the custom_text_view id. The retry button is looked up inside the
        // error layout before setClickListner gives it a separate id, which leaves
        // custom_text_view in onClick meaning only the pay button.
        mTvRetry = mErrorInfoLayout.findViewById(R.id.custom_text_view);
        mPaymentView = view.findViewById(R.id.payment_layout);
        mPayTV = view.findViewById(R.id.custom_text_view);
        mPaymentTV = mPaymentView.findViewById(R.id.setting_text_view);
        mPaymentAddIV = mPaymentView.findViewById(R.id.setting_image_view);
        mCardRecycleView = view.findViewById(R.id.card_recycle_view);
        // mContext is already set here, because onAttach runs before onViewCreated.
        mCardRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mDialogClass = new DialogClass();
        mPaymentPresenter = new PaymentPresenter(this);
        if (mPaidAmount != null && !mPaidAmount.isEmpty()) {
            mPayTV.setVisibility(View.VISIBLE);
        } else {
            mPayTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case GlobalConstants.VIEW_ID.RETRY:
                getAllCards();
                break;
            case R.id.setting_image_view: {
                // The limit is counted from the adapter, so with three or more loaded cards the
                // add dialog is not shown. Before the first non-empty load the adapter is null and
                // adding is always allowed.
                if (mPaymentAdapter != null && mPaymentAdapter.getItemCount() >= 3) {
                    showErrorDialog(ResourceHandler.getString(R.string.card_limit));
                } else {
                    AddCardFragment addCardFragment = new AddCardFragment();
                    // Registering this fragment means the card list is reloaded when the dialog
                    // goes away.
                    addCardFragment.setDestroyListener(this);
                    // The context is cast to AppCompatActivity, so this fragment must be hosted by
                    // one.
                    addCardFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(),
                            addCardFragment.getTag());
                }
            }
            break;
            case R.id.custom_text_view: {
                getTokenFromCard();
            }
            break;
        }
    }

    private void getTokenFromCard() {
        // A null adapter means no non-empty card list has been loaded yet, and it gets the same
        // message as an empty list.
        if (mPaymentAdapter == null || mPaymentAdapter.getItemCount() <= 0) {
            showErrorDialog(ResourceHandler.getString(R.string.please_add_card_to_proceed));
        } else {
            mSelectedCardData = mPaymentAdapter.getSelectedCard();
            // A selected card without a CVV field can happen when the adapter keeps a selection
            // this fragment did not make; either way the user must select a card. An empty CVV is
            // not rejected here and goes on to the presenter.
            if (mSelectedCardData == null || mSelectedCVVET == null || mSelectedCVVET.getText() == null) {
                showErrorDialog(ResourceHandler.getString(R.string.please_select_card_to_proceed));
            } else {
                mDialogClass.showProgressDialog(mContext);
                // The progress dialog shown before this call stays up until the chain ends in
                // onSuccess or onFailed.
                mPaymentPresenter.getTokenFromCard(mSelectedCardData, mSelectedCVVET.getText().toString());
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object... object) {
        switch (tag) {
            case "delete_card_key":
                mDialogClass.dismissProgressDialog();
                // Each branch checks for exactly one payload of the expected type. Any other reply
                // is ignored without dismissing anything beyond what the branch already did.
                if (object != null && object.length == 1 && object[0] instanceof DeleteCardModel.Data) {
                    DeleteCardModel.Data deleteData = (DeleteCardModel.Data) object[0];
                    // The card is removed by the id the server returns, not by the row that was
                    // tapped.
                    mPaymentAdapter.removeCard(deleteData.getId());
                    mPaymentAdapter.notifyDataSetChanged();
                }
                break;
            case "all_card_key":
                mDialogClass.dismissProgressDialog();
                if (object != null && object.length == 1 && object[0] instanceof List) {
                    // Unchecked cast; the element type is assumed from the tag.
                    List<CardModel.Datum> dataList = (List<CardModel.Datum>) object[0];
                    if (!dataList.isEmpty()) {
                        // The adapter flag only checks that mPaidAmount is non-null, while the pay
                        // button below also needs it to be non-empty.
                        mPaymentAdapter = new PaymentAdapter(mContext, mPaidAmount != null, dataList, this);
                        mCardRecycleView.setAdapter(mPaymentAdapter);
                        mErrorInfoLayout.setVisibility(View.GONE);
                        mCardRecycleView.setVisibility(View.VISIBLE);
                        if (mPaidAmount != null && !mPaidAmount.isEmpty()) {
                            mPayTV.setVisibility(View.VISIBLE);
                        } else {
                            mPayTV.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty list shows only the info text; the title, image and retry
                        // button are hidden, unlike the no-internet screen in showErrorDialog.
                        mErrorInfoLayout.setVisibility(View.VISIBLE);
                        mCardRecycleView.setVisibility(View.GONE);
                        mPayTV.setVisibility(View.GONE);
                        mTvTitle.setVisibility(View.INVISIBLE);
                        mIvImage.setVisibility(View.GONE);
                        mTvRetry.setVisibility(View.GONE);
                        mTvInfo.setText(ResourceHandler.getString(R.string.data_not_found));
                    }
                }
                break;

            // The progress dialog shown in getTokenFromCard stays up through the token and charge
            // steps. It is dismissed on create_order_key, update_order_payment, onFailed or a reply
            // without an id.
            case "card_token_key":
                // On success the progress dialog is left open because the chain goes on to
                // stripePay.
                if (object != null && object.length == 1 && object[0] instanceof PaymentTokenModel.Data) {
                    PaymentTokenModel.Data tokenData = (PaymentTokenModel.Data) object[0];
                    if (tokenData.getId() != null && !tokenData.getId().isEmpty()) {
                        stripePay(tokenData.getId());
                    } else {
                        mDialogClass.dismissProgressDialog();
                        showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
                    }
                }
                break;

            case "stripe_pay_key":
                if (object != null && object.length == 1 && object[0] instanceof PaymentTransactionModel.Data) {
                    PaymentTransactionModel.Data transactionData = (PaymentTransactionModel.Data) object[0];
                    if (transactionData.getId() != null && !transactionData.getId().isEmpty()) {
                        // The charge id is only checked for presence; the order is created with
                        // the balance transaction value.
                        createOrder(transactionData.getBalanceTransaction());
                    } else {
                        mDialogClass.dismissProgressDialog();
                        showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
                    }
                }
                break;

            case "create_order_key":
            case "update_order_payment":
                mDialogClass.dismissProgressDialog();
                if (object != null && object.length == 1 && object[0] instanceof String) {
                    // Only a non-empty result opens the order screen, and the result string itself
                    // is not passed in the intent.
                    if (!object[0].toString().isEmpty()) {
                        Intent orderIntent = new Intent(mContext, CommonActivity.class);
                        orderIntent.putExtra("Title", "Order ID");
                        orderIntent.putExtra("FragmentTag", "Order ID");
                        mContext.startActivity(orderIntent);
                    } else {
                        showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
                    }
                }
                break;
        }
    }

    private void createOrder(String balanceTransactionId) {
        mDialogClass.showProgressDialog(mContext);
        // This relies on mSelectedCardData from getTokenFromCard and on mCartData from the
        // arguments. Without cart data, the dereference throws; without tax the presenter refuses
        // the order with a message.
        CartModel.Tax cartTax = mCartData.getTax();
        // With no tax object the order is sent with a tax total of 0 and null units.
        mPaymentPresenter.createOrder(balanceTransactionId, mSelectedCardData.getId(), mCartData.getId(),
                cartTax != null ? cartTax.getTotalAmount() : 0, mPaidAmount, cartTax != null ? cartTax.getUnits() : null);
    }

    private void stripePay(String tokenId) {
        // This needs mCartData and its total price to be non-null; the units come from the cart
        // total while the amount comes from the arguments.
        mPaymentPresenter.stripePayApi(mPaidAmount, mCartData.getTotalPrice().getUnits(), tokenId);
    }

    @Override
    public void onFailed(String tag, Object... object) {
        String error = object[0].toString();
        // A non-empty error is shown only for the listed tags, and any other tag shows nothing. An
        // empty error falls back to the generic message whatever the tag.
        if (!error.isEmpty()) {
            switch (tag) {
                case "all_card_key":
                case "delete_card_key":
                case "card_token_key":
                case "stripe_pay_key":
                case "create_order_key":
                case "update_order_payment":
                    showErrorDialog(error);
            }
        } else {
            showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
        }
        // Dismissal comes after the message so that every failing step in the pay chain ends with
        // the spinner gone.
        mDialogClass.dismissProgressDialog();
    }

    @Override
    public void onDialogConfirmAction(View v, String msg) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelAction(View v, String msg) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    public void showErrorDialog(String msg) {
        // Only the exact no-internet string takes over the screen with a retry button; every other
        // message is shown as a toast, despite the method name.
        if (msg.equals(ResourceHandler.getString(R.string.internet_check))) {
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mCardRecycleView.setVisibility(View.GONE);
            mPayTV.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            mIvImage.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.VISIBLE);
            mTvInfo.setText(msg);
        } else {
            new Utility().showToast(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show too, so this is also the initial load; returning from the order
        // screen or the add-card dialog reloads the list.
        getAllCards();
    }

    @Override
    public void onClick(View view, int position, Object... object) {
        // Ignore repeated taps within half a second
        if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK)
            return;
        GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();
        new UtilFile().hideKeyboard((Activity) mContext);
        if (mPaymentAdapter != null) {
            if (view.getId() == R.id.delete_cross_icon) {
                // The selection is cleared before deleting so that a removed row cannot stay
                // selected. The id is read from the adapter at the tapped position before the list
                // changes.
                mPaymentAdapter.setSelectedPosition(-1);
                mPaymentAdapter.notifyDataSetChanged();
                mPaymentPresenter.getDeleteCardApi(mPaymentAdapter.getCardID(position));
            } else {
                // A tap on a row whose CVV field is showing, or on the row already selected,
                // clears the selection; any other tap selects that row. For example, tapping row 2
                // twice selects it and then clears it, and mSelectedCVVET goes back to null.
                if (view.findViewById(R.id.enter_cvv_et).getVisibility() == View.VISIBLE ||
                        mPaymentAdapter.getSelectedPosition() == position) {
                    mSelectedCVVET = null;
                    mPaymentAdapter.setSelectedPosition(-1);
                } else {
                    mSelectedCVVET = view.findViewById(R.id.enter_cvv_et);
                    // A new watcher is attached each time a row is selected, so the keyboard logic
                    // in onTextChanged runs for this field.
                    mSelectedCVVET.addTextChangedListener(new GenericTextWatcher(view.findViewById(R.id.enter_cvv_et),
                            "", this));
                    mPaymentAdapter.setSelectedPosition(position);
                }
                mPaymentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTextChanged(View view, CharSequence charSequence, int start, int before, int count, String stringTag) {
        // The keyboard hides itself only when the text reaches exactly 4 characters. A 3-digit CVV
        // leaves it open, and a fifth character does not hide it again.
        if (charSequence != null && charSequence.length() == 4) {
            new UIHandler().hideKeyboard(mContext, view);
        }
    }

    @Override
    public void afterTextChanged(View view, Editable editable, String stringTag) {

    }

    @Override
    public void beforeTextChanged(View view, CharSequence charSequence, int start, int count, int after, String stringTag) {

    }

    @Override
    public void onFragmentDestroy(Object... object) {
        // Reloads the list after the add-card dialog closes, so a card added there shows without
        // leaving the screen.
        getAllCards();
    }

    private void getAllCards() {
        // The spinner is dismissed by the all_card_key reply or by onFailed.
        mDialogClass.showProgressDialog(mContext);
        mPaymentPresenter.getAllCardList();
    }
}
