/*
 * Sign-up screen built on the shared parent fragment. It collects the form fields, opens an
 * address picker in CommonActivity, stores the returned address data in fields and hands
 * everything to SignUpPresenter. The presenter answers through the SignUpViewInterface callbacks;
 * each of them dismisses the progress dialog shown on submit, and errors appear in a single-button
 * custom dialog. On success it opens the email verification screen in AuthenticationActivity,
 * passing "Sign Up" as fragment data.
 */
package com.dorvito.fanclaundry.user.modules.auth.signup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.auth.signup.presenter.SignUpPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;

public class SignupFragment extends com.dorvito.fanclaundry.modules.auth.signup.view.SignupFragment implements SignUpViewInterface, DialogInterface {

    /**
     * Set in onAttach, which runs before onViewCreated, so init and the click handlers can use it.
     */
    private Context mContext;
    private DialogClass mDialogClass;
    private Dialog mDialog;
    private SignUpPresenter mSignUpPresenter;
    /**
     * These address fields are filled only by onActivityResult. Until then the strings are null
     * and the coordinates 0.0, and the presenter's empty checks reject a null address, complete
     * address or type.
     */
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    private String mType;
    private String mCompleteAddress;
    private String mLandmark;
    private String mDeviceId;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before setClickListners, so the presenter and dialog helper exist when the
        // first click arrives.
        init(view);
        setClickListners();
        setData();
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        mSignUpPresenter = new SignUpPresenter(this);
        // The toolbar title is set only when the host is AuthenticationActivity.
        if (mContext instanceof AuthenticationActivity) {
            ((AuthenticationActivity) mContext).setToolBarText("Sign Up");
        }
        mDialogClass = new DialogClass();
        mDeviceId = MyApplication.getApplication().getDeviceUuid();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Returns before any handling when Utility reports the click as invalid, so the parent's
        // onClick is skipped as well.
        if (new Utility().isInValidClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.custom_text_view:
                // The dialog is shown before validation, and validationError dismisses it when a
                // check fails.
                mDialogClass.showProgressDialog(mContext);
                mSignUpPresenter.checkSignUpCredentials(mNameET.getEditableText(), mPhoneET.getEditableText(), mEmailET.getEditableText()
                        , mPasswordET.getEditableText(), mDeviceId,
                        mAddress, mCompleteAddress, mLandmark, mLatitude, mLongitude, mType);
                break;
            case R.id.address_edit_text:
            case R.id.address_text_input:
                Intent intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("Title", "Address");
                intent.putExtra("FragmentTag", "Address");
                intent.putExtra("Fragment Data", "Sign Up");
                // Opens the address picker with request code 101; its result is read in
                // onActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.custom_bottom_tv:
                Intent mIntent = new Intent(mContext, AuthenticationActivity.class);
                mIntent.putExtra("CALL_FRAG", "Login");
                startActivity(mIntent);
                ((Activity) mContext).finishAffinity();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes the result only when the result code is 101 and data is present; any other result
        // leaves the stored address unchanged.
        if (resultCode == 101 && data != null) {
            {
                try {
                    if (data.getExtras() != null) {
                        // Missing keys give 0.0 for the doubles and null for the strings, per
                        // Bundle defaults; the subLocality extra is kept as the landmark.
                        mLatitude = data.getExtras().getDouble("lat");
                        mLongitude = data.getExtras().getDouble("long");
                        mType = data.getExtras().getString("type");
                        mAddress = data.getExtras().getString("address");
                        mCompleteAddress = data.getExtras().getString("complete_address");
                        mLandmark = data.getExtras().getString("subLocality");

                        // Once an address is picked, the field shows the complete address in
                        // black.
                        mAddressET.setText(mCompleteAddress);
                        mAddressET.setTextColor(ResourceHandler.getColor(R.color.black));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSuccess(String apiKey, String msg) {
        mDialogClass.dismissProgressDialog();
        // Opens the verify-email screen without finishing this one.
        Intent intent = new Intent(mContext, AuthenticationActivity.class);
        intent.putExtra("CALL_FRAG", "Verify email");
        intent.putExtra("Fragment Data", "Sign Up");
        startActivity(intent);
    }

    @Override
    public void apiFailed(String apiKey, String msg) {
        mDialogClass.dismissProgressDialog();
        if (msg != null && !msg.isEmpty()) {
            showMessage(msg);
        }
    }

    @Override
    public void validationError(String key, String msg) {
        mDialogClass.dismissProgressDialog();
        if (msg != null && !msg.isEmpty()) {
            showMessage(msg);
        }
    }

    @Override
    public void onDialogConfirmAction(View view, String callingFrom) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelAction(View view, String callingFrom) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Dismisses any open dialog first, so only one message dialog is shown at a time; both dialog
     * actions simply dismiss it.
     */
    private void showMessage(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = mDialogClass.setCompleteCustomDialog(mContext, this, "",
                R.layout.single_button_dialog,
                R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info,
                R.id.iv_cancel_dialog, "", "ok", message, false);
        mDialog.show();
    }
}
