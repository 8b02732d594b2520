/*
 * Runs the change-password screen: the update button hands the three password fields to
 * ChangePasswordPresenter, and a success or failure comes back through success, failed or
 * validationError. A success shows the server's message and then logs out through
 * HomeActivityPresenter. A logout result tagged logout_api_key in onSuccess sends the user to the
 * login screen and clears the task. Any error opens one single-button dialog, and its button
 * callbacks dismiss it. onAttach must store mContext before any dialog or navigation call, because
 * those paths use it.
 */
package com.dorvito.fanclaundry.modules.auth.changepassword.view;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.auth.changepassword.presenter.ChangePasswordPresenter;
import com.dorvito.fanclaundry.modules.auth.changepassword.presenter.ChangePasswordPresenterInterface;
import com.dorvito.fanclaundry.ui.home.presenter.HomeActivityPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.Objects;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener,
        CommonViewPostInterface, DialogInterface, CommonViewInterface {
    private AppCompatImageView mChangePasswordImageView;
    private TextInputLayout mCurrentPasswordTextLayout, mConfirmPasswordTextLayout, mNewPasswordTextLayout;
    private CustomTextView mUpdatePasswordButton;
    private TextInputEditText mNewPasswordET, mCurrentPasswordET, mConfirmPasswordET;
    ChangePasswordPresenterInterface changePasswordPresenterInterface;
    String digits = "0,1,2,3,4,5,6,7,8,9,;:!*@#$" +
            "%_-\\^.&<qwertzuiopasdfghjklyxcvbnmABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private DialogClass mDialogClass;
    private Dialog mSuccessDialog, error_dialog;
    /**
     * Set in onAttach. Later paths cast it to Activity and AppCompatActivity, so those paths need
     * such a host.
     */
    private Context mContext;
    protected HomeActivityPresenter mHomeActivityPresenter;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_changepassword, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * init must run first, because setData and setClickListner use the views it looks up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setClickListner();
    }

    @Override
    public Animation onCreateAnimation(int transit,
                                       boolean enter,
                                       int nextAnim) {
        // Every transition gets an empty animation with zero duration, so the fragment appears and
        // leaves at once, whatever nextAnim holds.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }


    protected void init(View view) {
        mChangePasswordImageView = view.findViewById(R.id.image_view);
        mCurrentPasswordTextLayout = view.findViewById(R.id.current_password_text_input);
        mConfirmPasswordTextLayout = view.findViewById(R.id.confirm_password_text_input);
        mNewPasswordTextLayout = view.findViewById(R.id.new_password_text_input);
        mUpdatePasswordButton = view.findViewById(R.id.custom_text_view);
        mNewPasswordET = view.findViewById(R.id.new_password_edit_text);
        mCurrentPasswordET = view.findViewById(R.id.current_password_edit_text);
        mConfirmPasswordET = view.findViewById(R.id.confirm_password_edit_text);
        // Both presenters get this fragment as their callback target, so their results arrive in
        // this class's interface methods.
        mHomeActivityPresenter = new HomeActivityPresenter(this);
        mDialogClass = new DialogClass();
        changePasswordPresenterInterface = new ChangePasswordPresenter(this);
    }


    private void setClickListner() {
        mUpdatePasswordButton.setOnClickListener(this);
    }


    private void setData() {

        // Each hint is upper-cased with the device's default locale.
        mCurrentPasswordTextLayout.setHint(ResourceHandler.getString(R.string.current_password).toUpperCase());
        mCurrentPasswordTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));

        mNewPasswordTextLayout.setHint(ResourceHandler.getString(R.string.new_password).toUpperCase());
        mNewPasswordTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));

        mConfirmPasswordTextLayout.setHint(ResourceHandler.getString(R.string.confirm_password).toUpperCase());
        mConfirmPasswordTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));

        mUpdatePasswordButton.setText(R.string.update);
        mChangePasswordImageView.setImageResource(R.drawable.verification);

        mNewPasswordET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        mCurrentPasswordET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));
        mConfirmPasswordET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.REGULAR));

    }

    @Override
    public void onClick(View view) {
        // Only the update button is handled. The progress dialog opens here, and each result
        // callback dismisses it.
        if (view.getId() == R.id.custom_text_view) {
            mDialogClass.showProgressDialog(mContext);
            // Passes the raw text in the order current, new, confirm. The fragment checks none of
            // it itself.
            changePasswordPresenterInterface.handleChangePassword(Objects.requireNonNull(mCurrentPasswordET.getText().toString()),
                    Objects.requireNonNull(mNewPasswordET.getText().toString()),
                    Objects.requireNonNull(mConfirmPasswordET.getText().toString()));
        }
    }

    /**
     * args[0] must be present, because an empty args throws ArrayIndexOutOfBoundsException here.
     * After the toast, the logout makes the user sign in again with the new password.
     */
    @Override
    public void success(String tag, Object... args) {
        mDialogClass.dismissProgressDialog();
        String message = args[0].toString();
        new Utility().showToast(message);
        mHomeActivityPresenter.logout();
    }

    /**
     * Like success, this reads args[0] without checking the length.
     */
    @Override
    public void failed(String tag, Object... args) {
        mDialogClass.dismissProgressDialog();
        showErrorDialog(args[0].toString());
    }

    @Override
    public void validationError(String tag, String message) {
        mDialogClass.dismissProgressDialog();
        showErrorDialog(message);
    }

    public void showErrorDialog(String message) {
        // Any open error dialog is dismissed first, so a new error replaces the old one instead of
        // stacking on it.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
        // Passes this fragment as the dialog listener, so the dialog's buttons call back into
        // onDialogConfirmAction and onDialogCancelAction.
        error_dialog = mDialogClass.setCompleteCustomDialog(
                mContext,
                this,
                "",
                R.layout.single_button_dialog,
                R.id.iv_cancel_dialog,
                R.id.custom_text_view,
                R.id.tv_error_info,
                R.id.iv_cancel_dialog,
                "",
                "ok",
                message,
                false);
        error_dialog.show();
    }


    /**
     * Closes the error dialog, and finishes the host activity only when mSuccessDialog is set.
     */
    @Override
    public void onDialogConfirmAction(View view, String tag) {
        if (error_dialog != null)
            error_dialog.dismiss();
        if (mSuccessDialog != null)
            ((Activity) mContext).finish();

    }

    /**
     * Does the same as the confirm action, so either button closes the error the same way.
     */
    @Override
    public void onDialogCancelAction(View view, String tag) {
        if (error_dialog != null)
            error_dialog.dismiss();
        if (mSuccessDialog != null)
            ((Activity) mContext).finish();
    }

    //Response from Api Call
    @Override
    public void onSuccess(String tag, Object... args) {
        // Only the logout tag is acted on. Results with any other tag are ignored.
        if (tag.equalsIgnoreCase("logout_api_key")) {
            redirectLogin();
        }
    }

    /**
     * Opens the auth activity chosen by GlobalConstants with CALL_FRAG set to "Login".
     * finishAffinity then closes this activity and the ones below it in the task, so Back cannot
     * return to logged-in screens.
     */
    private void redirectLogin() {
        Intent intent = new Intent(mContext, GlobalConstants.getAuthActivity());
        intent.putExtra("CALL_FRAG", "Login");
        startActivity(intent);
        ((AppCompatActivity) mContext).finishAffinity();
    }

    /**
     * Any failure, whatever its tag, only shows a toast, and the user stays on this screen.
     */
    @Override
    public void onFailed(String tag, Object... args) {
        new Utility().showToast(ResourceHandler.getString(R.string.logout_failed));
    }

}
