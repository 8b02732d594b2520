/*
 * Drives the OTP entry screen on top of its parent fragment. The confirm button sends the typed
 * pin to OTPVerificationPresenter, either as a sign-up check that includes the device UUID or as a
 * change-email check, and the resend link asks for a new code. The presenter answers through
 * onApiSuccess, onApiFailed or onVerificationError, keyed by an API key string, and each of these
 * first dismisses the progress dialog that onClick showed. A successful verification opens
 * HomeActivity and clears the task; failures and resends clear the pin and toast the message.
 */
package com.dorvito.fanclaundry.user.modules.auth.otpverification.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.modules.auth.otpverification.presenter.OTPVerificationPresenter;
import com.dorvito.fanclaundry.modules.auth.otpverification.view.OTPVerificationViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;

import java.util.Objects;

public class OTPVerificationFragment extends com.dorvito.fanclaundry.modules.auth.otpverification.view.OTPVerificationFragment
        implements OTPVerificationViewInterface {

    private OTPVerificationPresenter mOtpVerificationPresenter;
    private DialogClass mDialogClass;

    /**
     * Runs the parent's init first, then creates the presenter with this fragment as its view,
     * along with the dialog helper; onClick needs both to be set.
     */
    @Override
    public void init(View view) {
        super.init(view);
        mOtpVerificationPresenter = new OTPVerificationPresenter(this);
        mDialogClass = new DialogClass();
    }

    /**
     * Shows the progress dialog before each request, and the matching presenter callback dismisses
     * it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        System.out.println("jndvjfnv" + view.getId() + "jnj2131231018");
        switch (view.getId()) {
            case R.id.custom_text_view:
                mDialogClass.showProgressDialog(mContext);
                // Only the exact key "Sign Up" takes the sign-up path, which also sends the device
                // UUID; a null or any other key goes to the change-email check.
                if (fragKey != null && !fragKey.isEmpty() && fragKey.equals("Sign Up")) {
                    mOtpVerificationPresenter.checkOTP(Objects.requireNonNull(pinView.getText()).toString(), MyApplication.getApplication()
                            .getDeviceUuid());
                } else {
                    mOtpVerificationPresenter.callVerifyOtpForChangeEmailApi(Objects.requireNonNull(pinView.getText()).toString());
                }
                break;

            case R.id.tv_resend_verification_code:
                mDialogClass.showProgressDialog(mContext);
                // The choice of resend call depends only on the host activity: CommonActivity uses
                // callSendOtpApi and any other host uses callReSendOtpApi.
                if (mContext instanceof CommonActivity) {
                    mOtpVerificationPresenter.callSendOtpApi();
                } else {
                    mOtpVerificationPresenter.callReSendOtpApi();
                }
                break;
        }
    }

    @Override
    public void onApiSuccess(String message, String apiKey) {
        mDialogClass.dismissProgressDialog();
        // Keys not listed here only dismiss the dialog.
        switch (apiKey) {
            case "verify_otp_key":
            case "VERIFY_OTP_API_KEY_FOR_CHANGE_AGEN_EMAIL":
                new Utility().showToast(message);
                // finishAffinity finishes this activity and the ones below it in the same task, so
                // Back from HomeActivity does not return to the auth screens.
                startActivity(new Intent(mContext, HomeActivity.class));
                ((Activity) mContext).finishAffinity();
                break;

            case "CHANGE_EMAIL":
            case "resend_otp_key":
                // Clears the pin so a fresh code can be typed; the toast is skipped when the
                // message is null or empty.
                pinView.setText("");
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onApiFailed(String message, String apiKey) {
        mDialogClass.dismissProgressDialog();
        // Only the verify and resend keys clear the pin and show the message; any other key just
        // dismisses the dialog.
        switch (apiKey) {
            case "verify_otp_key":
            case "resend_otp_key":
            case "VERIFY_OTP_API_KEY_FOR_CHANGE_AGEN_EMAIL":
                mDialogClass.dismissProgressDialog();
                pinView.setText("");
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onVerificationError(String message) {
        mDialogClass.dismissProgressDialog();
        if (message != null && !message.isEmpty()) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
