/*
 * Collects a cardholder name, card number and expiry date in a bottom sheet and hands them to
 * AddCardPresenter, which answers through onSuccess or onFailed. onViewCreated runs init, setData
 * and setClickListner in that order: init binds the views and creates the presenter and dialog
 * helper, setData styles them, and listeners are attached last. Tapping the add button shows a
 * progress dialog and submits the trimmed field text. Each callback closes the progress dialog and
 * may show a single-button message dialog held in error_dialog, which replaces any earlier one. An
 * optional DestroyListener is told when the fragment is destroyed.
 */
package com.dorvito.fanclaundry.user.modules.addcarddetails.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardholderNameEditText;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.addcarddetails.presenter.AddCardPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.UIHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.ExpirationDateEditText;

public class AddCardFragment extends BottomSheetDialogFragment implements DialogInterface, View.OnClickListener, CommonViewInterface {
    private AppCompatImageView mAddCardIV, mCancelSheetIV;
    private CustomTextView mAddCardTV, mPaymentTV;
    private CardEditText mCardNumberET;
    private CardholderNameEditText mCardHolderNameET;
    private ExpirationDateEditText mCardExpirationDateET;
    /**
     * Set in onAttach and used for the progress dialog, message dialogs and hiding the keyboard.
     */
    private Context mContext;
    /**
     * Stays null until setDestroyListener is called, so onDestroy checks it before use.
     */
    private DestroyListener mDestroyListener;
    private DialogClass mDialogClass;
    private AddCardPresenter mAddCardPresenter;
    /**
     * The message dialog currently shown, if any. showErrorDialog replaces it, and either dialog
     * button dismisses it.
     */
    private Dialog error_dialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the bottom sheet dialog attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_addcard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first, because setData and setClickListner use the fields it assigns.
        init(view);
        setData();
        setClickListner();
    }

    private void setClickListner() {
        mCancelSheetIV.setOnClickListener(this);
        mAddCardTV.setOnClickListener(this);
        // Done on the expiry field hides the keyboard and returns true so the action is consumed;
        // any other action returns false and gets the default handling.
        mCardExpirationDateET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    new UIHandler().hideKeyboard(mContext, getView());
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with zero duration applies no transformation, so the fragment
        // enters and exits without a visible transition.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void setData() {
        mAddCardIV.setImageResource(R.drawable.addcard_image);
        mCancelSheetIV.setImageResource(R.drawable.cancel_button);

        mPaymentTV.setText(R.string.payment);
        mAddCardTV.setText(R.string.add);


        // Hints are uppercased at runtime, so a hint string "Card number" is shown as "CARD
        // NUMBER".
        mCardHolderNameET.setHint(ResourceHandler.getString(R.string.card_holder_name).toUpperCase());
        mCardHolderNameET.setHintTextColor(ResourceHandler.getColor(R.color.black));

        mCardNumberET.setHint(ResourceHandler.getString(R.string.card_number).toUpperCase());
        mCardNumberET.setHintTextColor(ResourceHandler.getColor(R.color.black));

        mCardExpirationDateET.setHint(ResourceHandler.getString(R.string.exp_date).toUpperCase());
        mCardExpirationDateET.setHintTextColor(ResourceHandler.getColor(R.color.black));

        mPaymentTV.setTextColor(ResourceHandler.getColor(R.color.darkBlue));
        // COMPLEX_UNIT_PX makes setTextSize take the dimension value as raw pixels; with the
        // default unit it would be read as sp.
        mCardNumberET.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._12ssp));
        mCardHolderNameET.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._12ssp));
        mCardExpirationDateET.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._12ssp));
        mAddCardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHandler.getDimension(R.dimen._13ssp));


        mCardHolderNameET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mCardNumberET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mCardExpirationDateET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));

    }

    private void init(View view) {
        View layout = view.findViewById(R.id.top_layout);
        mAddCardIV = view.findViewById(R.id.add_card_image_view);
        mAddCardTV = view.findViewById(R.id.custom_text_view);
        mPaymentTV = view.findViewById(R.id.search_location_text_view);
        mCancelSheetIV = layout.findViewById(R.id.cancel_bottom_sheet);
        mCardHolderNameET = view.findViewById(R.id.card_holder_name_et);
        mCardNumberET = view.findViewById(R.id.card_number_et);
        mCardExpirationDateET = view.findViewById(R.id.expiration_date_et);
        mDialogClass = new DialogClass();
        // The presenter receives this fragment as its view, so its results come back through
        // onSuccess and onFailed.
        mAddCardPresenter = new AddCardPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel icon and the add button get this class as their click listener.
        switch (view.getId()) {
            case R.id.cancel_bottom_sheet:
                dismiss();
                break;
            case R.id.custom_text_view:
                // The progress dialog is shown before the request; both onSuccess and onFailed
                // dismiss it.
                mDialogClass.showProgressDialog(mContext);
                // The values are only trimmed here, and each one is passed on as it stands.
                mAddCardPresenter.addCardData(mCardHolderNameET.getText().toString().trim(), mCardNumberET.getText().toString().trim(), mCardExpirationDateET.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onSuccess(String apiKey, Object... objects) {
        mDialogClass.dismissProgressDialog();
        // Handles only the "add_card_key" result carrying exactly one String. Any other result, or
        // an empty message, just closes the progress dialog and leaves the sheet open.
        if (apiKey.equals("add_card_key") && objects != null && objects.length == 1 && objects[0] instanceof String) {
            String message = objects[0].toString();
            if (!message.isEmpty()) {
                showErrorDialog(message);
                // The sheet is closed right after the message dialog is shown.
                dismiss();
            }
        }
    }


    @Override
    public void onFailed(String key, Object... objects) {
        mDialogClass.dismissProgressDialog();
        // Expects at least one non-null argument, since objects[0] is read without a check.
        String message = objects[0].toString();
        if (!message.isEmpty()) {
            showErrorDialog(message);
        } else {
            showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onDialogConfirmAction(View button, String from) {
        // Both dialog buttons only dismiss the dialog; from is ignored.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelAction(View button, String from) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    public void showErrorDialog(String message) {
        // Dismissing the previous dialog first keeps at most one message dialog on screen.
        if (error_dialog != null) error_dialog.dismiss();
        // Builds a single-button dialog with an "ok" label, and the text goes through
        // capitalizeWord before it is shown.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext,
                this,
                "",
                R.layout.single_button_dialog,
                R.id.iv_cancel_dialog,
                R.id.custom_text_view,
                R.id.tv_error_info,
                R.id.iv_cancel_dialog,
                "",
                "ok",
                capitalizeWord(message),
                false);
        error_dialog.show();
    }

    /**
     * Splits on single whitespace characters, uppercases the first character of each non-empty
     * word, and joins the words with one space. For example, "  card  declined" splits into "",
     * "", "card", "", "declined" and becomes "Card Declined". Runs of spaces or tabs collapse to
     * one space, the rest of each word keeps its case, and an empty string returns "".
     */
    public static String capitalizeWord(String str) {
        String words[] = str.split("\\s");
        String capitalizeWord = "";
        for (String w : words) {
            // repeated or leading whitespace yields empty words
            if (w.isEmpty()) continue;
            String first = w.substring(0, 1);
            String afterFirst = w.substring(1);
            capitalizeWord += first.toUpperCase() + afterFirst + " ";
        }
        // trim removes the space appended after the last word.
        return capitalizeWord.trim();
    }

    public void setDestroyListener(DestroyListener destroyListener) {
        mDestroyListener = destroyListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is called with no arguments.
        if (mDestroyListener != null) {
            mDestroyListener.onFragmentDestroy();
        }
    }

    public interface DestroyListener {
        /**
         * Takes varargs; the only shown call passes none.
         */
        void onFragmentDestroy(Object... objects);
    }
}
