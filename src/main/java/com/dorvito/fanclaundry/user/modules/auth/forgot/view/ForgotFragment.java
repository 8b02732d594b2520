/*
 * Extends the shared ForgotFragment to send the entered text to ForgotPasswordPresenter for the
 * "user" role and to show the results in a single-button dialog. init is extended to create the
 * presenter and dialog helper after the parent's init. onClick calls the parent first, then sends
 * the request for the submit and resend ids. Each presenter callback closes the progress dialog. A
 * success that returns a message clears the field, and messages are shown in mDialog, which
 * replaces any earlier dialog.
 */
package com.dorvito.fanclaundry.user.modules.auth.forgot.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvito.fanclaundry.modules.auth.forgotpassword.presenter.ForgotPasswordPresenter;
import com.dorvito.fanclaundry.modules.auth.forgotpassword.view.ForgotViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;

import java.util.Objects;

public class ForgotFragment extends com.dorvito.fanclaundry.modules.auth.forgotpassword.view.ForgotFragment implements ForgotViewInterface, DialogInterface {

    private ForgotPasswordPresenter mForgotPasswordPresenter;
    private DialogClass mDialogClass;
    private Context mContext;
    private Dialog mDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Created after super.init, and the presenter reports back to this fragment through
        // ForgotViewInterface.
        mForgotPasswordPresenter = new ForgotPasswordPresenter(this);
        mDialogClass = new DialogClass();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.custom_text_view:
            // Submit and resend follow the same path and send the same request again.
            case R.id.tv_resend_password:
                mDialogClass.showProgressDialog(mContext);
                // requireNonNull throws if the field has no text object. The role "user" and the
                // key "forgot_password_api_key" are fixed strings.
                mForgotPasswordPresenter.handleForgotPassword(Objects.requireNonNull(mForgotET.getText()).toString(), "user", "forgot_password_api_key");
                break;
        }
    }

    @Override
    public void onApiSuccess(String from, String message) {
        mDialogClass.dismissProgressDialog();
        if (message != null && !message.isEmpty()) {
            mForgotET.setText("");
        }
        // A success always shows a dialog, even with a null or empty message; the failure paths
        // below skip empty messages.
        showErrorDialog(message);
    }

    @Override
    public void onApiFailed(String from, String errorMessage) {
        mDialogClass.dismissProgressDialog();
        // An empty or null error shows nothing; only the progress dialog is closed.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            showErrorDialog(errorMessage);
        }
    }

    @Override
    public void onValidationError(String from, String errorMessage) {
        mDialogClass.dismissProgressDialog();
        if (errorMessage != null && !errorMessage.isEmpty()) {
            showErrorDialog(errorMessage);
        }
    }

    @Override
    public void onDialogConfirmAction(View button, String from) {
        // Either button of the message dialog just dismisses it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelAction(View button, String from) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void showErrorDialog(String message) {
        // Dismissing the old dialog first keeps only one message dialog on screen.
        if (mDialog != null) mDialog.dismiss();
        mDialog = mDialogClass.setCompleteCustomDialog(mContext,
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
        mDialog.show();
    }
}
