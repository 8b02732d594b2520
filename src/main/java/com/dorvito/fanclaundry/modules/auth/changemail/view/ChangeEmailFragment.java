/*
 * Lets the user replace their account email, showing the current address read-only beside a field
 * for the new one. The current address comes from the profile JSON stored under "USER_DETAILS".
 * Tapping update shows a progress dialog and passes both strings to the presenter, which answers
 * through success, failed or validationError; each of these dismisses the progress dialog. On
 * success both addresses are saved to shared preferences and a verification screen is opened in
 * place of the host activity. On failure a one-button error dialog is shown, and any earlier one
 * is dismissed first.
 */
package com.dorvito.fanclaundry.modules.auth.changemail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.auth.changemail.presenter.ChangeEmailPresenter;
import com.dorvito.fanclaundry.modules.auth.changemail.presenter.ChangeEmailPresenterInterface;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.Objects;

public class ChangeEmailFragment extends Fragment implements View.OnClickListener, CommonViewPostInterface, DialogInterface {

    private TextInputEditText mNewEmailET;
    private TextInputEditText mPreviousET;
    private TextInputLayout mNewEmailTextLayout, mPreviousTextLayout;
    private CustomTextView mUpdateEmailTV;
    private ChangeEmailPresenterInterface mChangeEmailPresenterInterface;
    private DialogClass mDialogClass;
    private SharedPrefClass mSharedPrefClass;
    /**
     * Set in onAttach and used for the progress dialog, the error dialog and starting the next
     * activity; success casts it to Activity to finish it.
     */
    private Context mContext;
    /**
     * The most recent error dialog, kept so it can be dismissed before a new one is shown and from
     * the dialog button callbacks.
     */
    private Dialog error_dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_email, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // init must run first, because setData, setUserDetails and setClickListner all use the
        // view fields it assigns and would fail on null references otherwise.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setUserDetails();
        setClickListner();
    }

    private void setUserDetails() {
        // Reads through a new SharedPrefClass rather than the mSharedPrefClass field.
        String userDetailsJson = new SharedPrefClass().getString("USER_DETAILS");
        MyProfileResponse profile = null;
        try {
            // Any parse failure is swallowed and leaves profile null, so the previous-email field
            // simply stays empty.
            profile = new Gson().fromJson(userDetailsJson, MyProfileResponse.class);
        } catch (Exception e) { }
        // The address is filled in only when the stored response has a true status and a non-null,
        // non-empty contact email; otherwise nothing is written.
        if (profile != null && profile.getStatus()) {
            if (profile.getData() != null && profile.getData().getContact() != null && profile.getData().getContact().getEmail() != null && !profile.getData().getContact().getEmail().isEmpty()) {
                mPreviousET.setText(profile.getData().getContact().getEmail());
            }

        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Zero-length animation disables fragment transitions
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    private void setClickListner() {
        mUpdateEmailTV.setOnClickListener(this);

    }

    /**
     * Applies the regular typeface and upper-cased hints to both fields.
     */
    private void setData() {
        mNewEmailTextLayout.setHint(ResourceHandler.getString(R.string.new_email).toUpperCase());
        mNewEmailTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        mNewEmailET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        mPreviousTextLayout.setHint(ResourceHandler.getString(R.string.previous_email).toUpperCase());
        mPreviousTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        mPreviousET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        // Disabled so the user cannot edit it, but its text is still read in onClick and success.
        mPreviousET.setEnabled(false);
        mUpdateEmailTV.setText(R.string.update);

    }

    private void init(View view) {
        mNewEmailET = view.findViewById(R.id.new_email_edit_text);
        mPreviousET = view.findViewById(R.id.previous_email_edit_text);
        mNewEmailTextLayout = view.findViewById(R.id.new_email_text_input);
        mPreviousTextLayout = view.findViewById(R.id.previous_email_text_input);
        // The update button shares its view id with the dialog button id passed in
        // showErrorDialog.
        mUpdateEmailTV = view.findViewById(R.id.custom_text_view);
        mChangeEmailPresenterInterface = new ChangeEmailPresenter(this);
        mDialogClass = new DialogClass();
        mSharedPrefClass = new SharedPrefClass();

    }

    @Override
    public void onClick(View view) {
        // Only the update button is registered, but the id is still checked before acting.
        if (view.getId() == R.id.custom_text_view) {
            // Shown before the presenter runs; success, failed and validationError each dismiss
            // it.
            mDialogClass.showProgressDialog(mContext);
            mChangeEmailPresenterInterface.handleChangeEmail(mNewEmailET.getText().toString(),mPreviousET.getText().toString());
        }

    }

    @Override
    public void success(String tag, Object... object) {
        mDialogClass.dismissProgressDialog();
        // The fields are read when the callback arrives, not when the button was tapped, so an
        // edit made in between is what gets saved.
        mSharedPrefClass.putString(MyApplication.getApplication(), "EMAIL_ID", Objects.requireNonNull(mNewEmailET.getText()).toString());
        mSharedPrefClass.putString(MyApplication.getApplication(), "PREVIOUS_EMAIL_ID", Objects.requireNonNull(mPreviousET.getText()).toString());



        // Opens the activity class returned by GlobalConstants.getCommonActivity() with three
        // string extras, then finishes the host activity so this screen is not left on the back
        // stack.
        Intent intent = new Intent(mContext, GlobalConstants.getCommonActivity());
        intent.putExtra("Title", "Verify email");
        intent.putExtra("FragmentTag", "Verify email");
        intent.putExtra("Fragment Data","Change email");
        mContext.startActivity(intent);
        ((Activity) mContext).finish();


    }

    @Override
    public void failed(String tag, Object... object) {
        mDialogClass.dismissProgressDialog();
        // Uses the first extra's string form as the message, so the caller must pass at least one.
        showErrorDialog((object[0].toString()));
    }

    @Override
    public void validationError(String tag, String errorMessage) {
        mDialogClass.dismissProgressDialog();
        showErrorDialog(errorMessage);
    }
    public void  showErrorDialog(String message)
    {
        // Dismissing the old dialog before replacing the reference keeps at most one error dialog
        // visible.
        if (error_dialog !=null){
            error_dialog.dismiss();
        }
        // Builds the dialog with an empty title, an "ok" button and the given message.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this,"", R.layout.single_button_dialog, R.id.iv_cancel_dialog,R.id.custom_text_view,R.id.tv_error_info,R.id.iv_cancel_dialog,"","ok",message,false);
        error_dialog.show();
    }
    @Override
    public void onDialogConfirmAction(View view, String tag) {
        if (error_dialog!=null)
            error_dialog.dismiss();
    }

    @Override
    public void onDialogCancelAction(View view, String tag) {
        if (error_dialog!=null)
            error_dialog.dismiss();
    }
}
