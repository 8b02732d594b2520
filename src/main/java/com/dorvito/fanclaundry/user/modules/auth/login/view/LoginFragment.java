/*
 * Extends the shared LoginFragment for the user app, adding email/password login and Facebook
 * login, both sent through LoginPresenter. A successful login opens HomeActivity and finishes the
 * task's activities. init shows the Facebook and bottom view stubs, reads the device UUID and
 * registers a LoginManager callback on a new CallbackManager. onActivityResult forwards results to
 * that manager, which is how Facebook results reach the callback, and a valid token is passed to
 * requestForFBLogin. Errors from every path are shown through showMessage, one dialog at a time.
 */
package com.dorvito.fanclaundry.user.modules.auth.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.modules.auth.login.presenter.LoginPresenter;
import com.dorvito.fanclaundry.modules.auth.login.presenter.LoginPresenterInterface;
import com.dorvito.fanclaundry.modules.auth.login.view.LoginViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;

import java.util.Arrays;
import java.util.Objects;

public class LoginFragment extends com.dorvito.fanclaundry.modules.auth.login.view.LoginFragment implements LoginViewInterface, DialogInterface {

    private LoginPresenterInterface mPresenter;
    private DialogClass mDialogClass;
    private Context mContext;
    private Dialog mDialog;
    private FragmentManager fm;
    /**
     * Read once in init and sent with every email/password login.
     */
    private String mDeviceId;
    /**
     * Created in init; it must exist before onActivityResult forwards anything to it.
     */
    private CallbackManager mFBCallbackManager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setClickListners();
        setData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mPresenter = new LoginPresenter(this);
        mFacebookViewStub.setVisibility(View.VISIBLE);
        mBottomViewStub.setVisibility(View.VISIBLE);
        mDialogClass = new DialogClass();
        fm = getFragmentManager();
        mDeviceId = MyApplication.getApplication().getDeviceUuid();

        mFBCallbackManager = CallbackManager.Factory.create();
        // Must run after the CallbackManager above is created, because the callback is registered
        // on it.
        registerFacebookButton();
    }

    public void registerFacebookButton() {
        LoginManager.getInstance()
                .registerCallback(mFBCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // Each link down to the token string is checked, and a missing or
                                // empty token shows the auth-failed message instead.
                                if (loginResult != null && loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null && !loginResult.getAccessToken().getToken().isEmpty()) {
                                    requestForFBLogin(loginResult.getAccessToken().getToken());
                                } else {
                                    showMessage(ResourceHandler.getString(R.string.facebook_auth_failed));
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                // The Facebook session is logged out on error, before the message
                                // is chosen.
                                LoginManager.getInstance().logOut();
                                String errorMsg;
                                // The offline message wins first, then the exception's own text,
                                // then the generic auth-failed text.
                                if (!new ValidationsClass().isNetworkConnected()) {
                                    errorMsg = ResourceHandler.getString(R.string.please_check_internet_connection);
                                } else if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty()) {
                                    errorMsg = exception.getMessage();
                                } else {
                                    errorMsg = ResourceHandler.getString(R.string.facebook_auth_failed);
                                }
                                showMessage(errorMsg);
                            }
                        });
    }

    private void requestForFBLogin(String fbToken) {
//this is from facebook-login
        mDialogClass.showProgressDialog(mContext);
        mPresenter.callFacebookLogin(fbToken);
    }

    @Override
    public void onClick(View view) {
        // When isInValidClick returns true, the tap is dropped, including the parent's handling.
        if (new Utility().isInValidClick()) return;
        // For every accepted tap, the parent's onClick runs before the cases below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                Intent forgotIntent = new Intent(mContext, AuthenticationActivity.class);
                // AuthenticationActivity is started with "Forgot password" as the CALL_FRAG extra;
                // sign-up uses "Sign Up".
                forgotIntent.putExtra("CALL_FRAG", "Forgot password");
                startActivity(forgotIntent);
                break;
            case R.id.custom_bottom_tv:
                Intent signUpIntent = new Intent(mContext, AuthenticationActivity.class);
                signUpIntent.putExtra("CALL_FRAG", "Sign Up");
                startActivity(signUpIntent);
                break;
            case R.id.custom_text_view:
                mDialogClass.showProgressDialog(mContext);
                // requireNonNull throws if either field has no text object. The device id and the
                // role "user" go with the credentials.
                mPresenter.handleLogin(Objects.requireNonNull(mEmailET.getText()).toString(), Objects.requireNonNull(mPasswordET.getText()).toString(), mDeviceId, "user");
                break;
            case R.id.facebook_image_view:
            case R.id.facebook_text_view:
            case R.id.login_facebook_view:
                // clear any previous Facebook session before logging in again
                LoginManager.getInstance().logOut();
                // Asks for the public_profile and email permissions, and the result comes back
                // through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    @Override
    public void loginSuccess(String token) {
        mDialogClass.dismissProgressDialog();
        // The host must be an Activity for this cast. finishAffinity closes it and the activities
        // below it in the task, so back does not return to login.
        startActivity(new Intent(mContext, HomeActivity.class));
        ((Activity) mContext).finishAffinity();
    }

    @Override
    public void loginFailed(String key, String error, String which) {
        mDialogClass.dismissProgressDialog();
        // An empty or null error closes the progress dialog and shows nothing else.
        if (error != null && !error.isEmpty()) {
            showMessage(error);
        }
    }

    @Override
    public void loginValidationError(String key, String error) {
        mDialogClass.dismissProgressDialog();
        if (error != null && !error.isEmpty()) {
            showMessage(error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passed to the Facebook CallbackManager before super, so a Facebook login result reaches
        // the registered callback.
        mFBCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogConfirmAction(View button, String from) {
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

    private void showMessage(String message) {
        // Any earlier message dialog is dismissed, so only one is on screen at a time.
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
