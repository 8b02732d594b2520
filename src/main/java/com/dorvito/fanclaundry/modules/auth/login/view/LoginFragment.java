/*
 * Builds the login screen. It inflates the layout and the two ViewStubs for the Facebook row and
 * the bottom sign-up row. It hides the host activity's action bar, and sets texts, images and
 * typefaces on the fields and buttons. init, setData and setClickListners are protected. Any
 * caller must run init first, because the other two read the views it assigns. onClick ignores a
 * click that comes within the shared debounce window after the last accepted click.
 */
package com.dorvito.fanclaundry.modules.auth.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.Objects;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onAttach. init depends on it being non-null and being an AppCompatActivity.
     */
    public   Context mContext;
    private AppCompatImageView mLoginImageView;
    private AppCompatImageView mFacebookImageView;
    private CustomTextView mFacebookButton;
    private CustomTextView mSignUpTV;
    private CustomTextView mCreateAccountTV;
    private TextInputLayout mEmailTextLayout;
    private TextInputLayout mPasswordTextLayout;
  protected   TextInputEditText mEmailET;
  protected TextInputEditText mPasswordET;
  protected  CustomTextView mForgotPasswordTV;

    /**
     * Exposed as fields, but both stubs are inflated in init, after which they are no longer in
     * the view hierarchy.
     */
    protected ViewStub mBottomViewStub;
    protected ViewStub mFacebookViewStub;

    private CustomTextView mLoginButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @SuppressLint("NewApi")
    protected void init(View view) {
        mFacebookViewStub = view.findViewById(R.id.login_facebook_view);
        mBottomViewStub = view.findViewById(R.id.bottom_layout);
        // A ViewStub replaces itself on inflate and cannot be inflated again, so init can run only
        // once per view.
        View mFacebookInflateView = mFacebookViewStub.inflate();
        View mBottomInflateView = mBottomViewStub.inflate();

        // Throws ClassCastException if the context is not an AppCompatActivity. requireNonNull
        // throws if the activity has no support action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(mContext)).getSupportActionBar()).hide();
        mLoginButton = view.findViewById(R.id.custom_text_view);
        mLoginImageView = view.findViewById(R.id.image_view);
        // The Facebook and bottom-row views are found in the views inflated from the stubs, not in
        // the root view.
        mFacebookImageView = mFacebookInflateView.findViewById(R.id.facebook_image_view);
        mSignUpTV = mBottomInflateView.findViewById(R.id.custom_bottom_tv);
        mCreateAccountTV = mBottomInflateView.findViewById(R.id.custom_bottom_account_tv);
        mFacebookButton = mFacebookInflateView.findViewById(R.id.facebook_text_view);
        mEmailTextLayout = view.findViewById(R.id.email_text_input);
        mPasswordTextLayout = view.findViewById(R.id.password_text_input);
        mForgotPasswordTV = view.findViewById(R.id.tv_forgot_password);
        mEmailET = view.findViewById(R.id.email_edit_text);
        mPasswordET = view.findViewById(R.id.password_edit_text);

    }


    protected void setData() {
        // Hints are uppercased with the default locale. The email and password fields use the
        // medium typeface, and the login button uses bold.
        mEmailTextLayout.setHint(ResourceHandler.getString(R.string.email).toUpperCase());
        mEmailTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPasswordTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPasswordTextLayout.setHint(ResourceHandler.getString(R.string.password).toUpperCase());
        mLoginButton.setText(R.string.login);
        mLoginImageView.setImageResource(R.drawable.app_logo);
        mFacebookImageView.setImageResource(R.drawable.facebook);
        mFacebookButton.setText(R.string.facebook);
        mCreateAccountTV.setText(R.string.dont_have_an_Account);
        mSignUpTV.setText(R.string.sign_up);
        mForgotPasswordTV.setText(R.string.forgot_password);
        mEmailET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPasswordET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mLoginButton.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));
    }

    protected void setClickListners() {
        mLoginButton.setOnClickListener(this);
        mSignUpTV.setOnClickListener(this);
        mForgotPasswordTV.setOnClickListener(this);
        ((View) mFacebookButton.getParent()).setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
        mFacebookImageView.setOnClickListener(this);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Animation is abstract, hence the empty subclass. Zero duration makes fragment
        // transitions instant.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    @Override
    public void onClick(View v) {
        // The timestamp is static in GlobalConstants, so the debounce is shared by every screen
        // that uses it. With a window W, a click at t is accepted and one at t+W/2 is skipped. A
        // click at exactly t+W passes, because the test is strictly less than.
        if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK) {
            //Time interval difference between two clicks is less than 500 mili sec
            return;
        }
        // Updated only for accepted clicks, so skipped clicks do not extend the window.
        GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();

    }

}
