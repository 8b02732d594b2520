/*
 * Shows the forgot-password screen: it inflates the layout, finds its views, and fills them with
 * an image, texts, an uppercase email hint and a medium typeface. onViewCreated runs the steps in
 * a fixed order: init, then click listeners, then data. The later two steps read view fields that
 * init assigns. The fragment is also the click handler for the resend text and the submit view.
 */
package com.dorvito.fanclaundry.modules.auth.forgotpassword.view;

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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class ForgotFragment extends Fragment implements View.OnClickListener {
    private TextInputLayout mEmailTextLayout;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is set by the time any view code
     * runs.
     */
    private Context mContext;
    private AppCompatImageView mForgotPasswordImageView;
    private CustomTextView mForgotYourPasswordTV;
    private CustomTextView mNeedRegisteredMailTV;
    private CustomTextView mSendAddressEmailTV;
    private CustomTextView mReSendTV;
    private CustomTextView mForgotPasswordSubmitBT;
    /**
     * Protected, so subclasses can read the typed email straight from the input field.
     */
    protected TextInputEditText mForgotET;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first. setClickListner and setData dereference the fields it assigns, so
        // swapping the order gives a NullPointerException.
        init(view);
        setClickListner();
        setData();
    }

    /**
     * Each lookup relies on the id being in fragment_forgot_password. A missing id leaves its
     * field null, and the failure only shows later in setData or setClickListner.
     */
    protected void init(View view) {
        mEmailTextLayout = view.findViewById(R.id.tv_forgot_password_email);
        mForgotPasswordImageView = view.findViewById(R.id.image_view);
        mForgotYourPasswordTV = view.findViewById(R.id.tv_forgot_your_password);
        mSendAddressEmailTV = view.findViewById(R.id.tv_address_to_send_mail);
        mNeedRegisteredMailTV = view.findViewById(R.id.tv_need_registed_mail);
        mReSendTV = view.findViewById(R.id.tv_resend_password);
        mForgotPasswordSubmitBT = view.findViewById(R.id.custom_text_view);
        mForgotET = view.findViewById(R.id.et_forgot_password_enter_email);

    }

    private void setData() {
        mForgotPasswordImageView.setImageResource(R.drawable.forget_password);
        mForgotYourPasswordTV.setText(R.string.forgot_your_password);
        // The two strings are joined with a single space into one notice shown in one text view.
        String mailSendNotice = ResourceHandler.getString(R.string.don_t_worry_we_just_need_your_registered_email) + " " + ResourceHandler.getString(R.string.address_to_send_the_reset_password_link);
        mNeedRegisteredMailTV.setText(mailSendNotice);
        mReSendTV.setText(R.string.didn_t_receive_resend);
        mForgotPasswordSubmitBT.setText(R.string.submit);
        // toUpperCase uses the default locale, so the hint's casing follows the device language.
        mEmailTextLayout.setHint(ResourceHandler.getString(R.string.email).toUpperCase());
        // The layout and the edit text get the same typeface so that the hint and the typed
        // text match.
        mEmailTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mForgotET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
    }

    private void setClickListner() {
        mReSendTV.setOnClickListener(this);
        mForgotPasswordSubmitBT.setOnClickListener(this);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Animation is abstract, hence the empty anonymous subclass. With a duration of 0, the
        // fragment's enter and exit transitions finish at once instead of playing nextAnim.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    @Override
    public void onClick(View v) {
    }
}
