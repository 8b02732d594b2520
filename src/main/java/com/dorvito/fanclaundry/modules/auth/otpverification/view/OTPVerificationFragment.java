/*
 * Shows the OTP entry screen. It inflates the layout, reads an optional SEND_DATA argument into
 * fragKey, binds the pin view and labels, fills the texts and image, and registers itself as the
 * click listener for submit and resend. Its click, view-callback and dialog methods have empty
 * bodies, so in this class a tap has no effect.
 */
package com.dorvito.fanclaundry.modules.auth.otpverification.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class OTPVerificationFragment extends Fragment implements View.OnClickListener, CommonViewPostInterface,DialogInterface {

    protected PinView pinView;
    private AppCompatImageView mOTPImageView;
    private CustomTextView mVerificationCodeTV;
    private CustomTextView mPleaseEnterOtpBelowTV;
    private CustomTextView mReSendOTPTV;
    private CustomTextView mSubmitOTPBT;

    /**
     * Stays null when the fragment has no arguments.
     */
    protected String fragKey;

    public Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragments_otpverification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because setData and setClickListner use the views it binds and
        // would throw on null fields otherwise.
        init(view);
        setData();
        setClickListner();
    }

    public void init(View view) {

        Bundle bundle = this.getArguments();

        if(bundle!=null) {
            String data = bundle.getString("SEND_DATA");
            // SEND_DATA is expected to be a JSON string literal, so the value "\"login\"" becomes
            // login.
            fragKey = new Gson().fromJson(data, String.class);
        }

        pinView = view.findViewById(R.id.enter_otp_pinview);
        mOTPImageView = view.findViewById(R.id.image_view);
        mVerificationCodeTV = view.findViewById(R.id.tv_verification_code);
        mPleaseEnterOtpBelowTV = view.findViewById(R.id.tv_please_enter_code);
        mReSendOTPTV = view.findViewById(R.id.tv_resend_verification_code);
        mSubmitOTPBT = view.findViewById(R.id.custom_text_view);
    }

    /**
     * The same listener, this, serves both views, so onClick would have to tell them apart by view
     * id.
     */
    protected void setClickListner() {
        mSubmitOTPBT.setOnClickListener(this);
        mReSendOTPTV.setOnClickListener(this);
    }

    private void setData() {
        mVerificationCodeTV.setText(ResourceHandler.getString(R.string.verificaction_code_has_been_sent_to_you_on_your));
        mPleaseEnterOtpBelowTV.setText(ResourceHandler.getString(R.string.email_please_enter_it_below));
        mReSendOTPTV.setText(ResourceHandler.getString(R.string.didn_t_receive_resend));
        mReSendOTPTV.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mSubmitOTPBT.setText(ResourceHandler.getString(R.string.submit));
        mOTPImageView.setImageResource(R.drawable.verification);
    }

    // Zero-length animation so fragment transitions happen instantly
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // The anonymous subclass overrides nothing, so no transformation is applied.
        Animation animation = new Animation() {
        };

        animation.setDuration(0);

        return animation;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept in a public field so code outside the fragment can use it once the fragment is
        // attached.
        mContext = context;

    }

    /**
     * Empty, so taps on the submit and resend views registered above do nothing here.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void validationError(String message, String tag) {

    }

    @Override
    public void success(String message, Object... optional) {

    }

    @Override
    public void failed(String message, Object... optional) {

    }

    @Override
    public void onDialogConfirmAction(View v, String tag) {

    }

    @Override
    public void onDialogCancelAction(View v, String tag) {

    }
}
