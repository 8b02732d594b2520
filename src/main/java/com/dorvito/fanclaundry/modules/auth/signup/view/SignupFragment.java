/*
 * Builds the signup screen from the fragment_signup layout, then binds and fills it through three
 * protected steps. init looks up the title, logo, login texts, five input layouts and their edit
 * texts by id and stores them in fields. setData fills hints, texts, the logo and typefaces.
 * setClickListners makes this fragment the click handler for four views. setData and
 * setClickListners read the fields that init sets, so init must run first on the inflated view;
 * fragment transitions are replaced by a zero-length animation.
 */
package com.dorvito.fanclaundry.modules.auth.signup.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class SignupFragment extends Fragment implements View.OnClickListener {

    private CustomTextView mSignupTV, mLoginTV, mAlreadyHaveAccountTV;
    private TextInputLayout mNameTextLayout, mEmailTextLayout, mPasswordTextLayout, mPhoneNoTextLayout, mAddressTextLayout;
    private AppCompatImageView mSignupImageView;
    /**
     * The five edit texts are protected, unlike the layouts, so subclasses can reach the entered
     * text directly.
     */
    protected TextInputEditText mEmailET, mPasswordET, mNameET, mPhoneET, mAddressET;
    protected CountryCodePicker ccp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    /**
     * Every transit and enter value gets the same empty Animation with duration 0, so adding,
     * replacing or popping this fragment shows no transition; the anonymous subclass applies no
     * transformation and nextAnim is ignored.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation mNoAnim = new Animation() {
        };
        mNoAnim.setDuration(0);
        return mNoAnim;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * Only looks views up; call it on the view from onCreateView before setData or
     * setClickListners, which dereference these fields. A missing id leaves a field null, and the
     * failure shows up later, not here.
     */
    protected void init(View view) {
        mSignupTV = view.findViewById(R.id.custom_text_view);
        mSignupImageView = view.findViewById(R.id.image_view);
        mLoginTV = view.findViewById(R.id.custom_bottom_tv);
        mAlreadyHaveAccountTV = view.findViewById(R.id.custom_bottom_account_tv);
        mNameTextLayout = view.findViewById(R.id.name_text_input);
        mEmailTextLayout = view.findViewById(R.id.email_text_input);
        mPasswordTextLayout = view.findViewById(R.id.password_text_input);
        mPhoneNoTextLayout = view.findViewById(R.id.phone_number_text_input);
        mAddressTextLayout = view.findViewById(R.id.address_text_input);
        mEmailET = view.findViewById(R.id.email_edit_text);
        mPasswordET = view.findViewById(R.id.password_edit_text);
        mNameET = view.findViewById(R.id.name_edit_text);
        mPhoneET = view.findViewById(R.id.phone_number_edit_text);
        mAddressET = view.findViewById(R.id.address_edit_text);
    }

    /**
     * Hints are uppercased at run time with toUpperCase(), which uses the device's default locale.
     * At the end the address edit text gets TYPE_NULL, so tapping it raises no soft keyboard; it
     * and its layout are registered as click targets in setClickListners.
     */
    protected void setData() {
        // Each layout gets its uppercased string resource as the hint and the MEDIUM typeface, the
        // same typeface its edit text gets below.
        mNameTextLayout.setHint(ResourceHandler.getString(R.string.name).toUpperCase());
        mNameTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mEmailTextLayout.setHint(ResourceHandler.getString(R.string.email).toUpperCase());
        mEmailTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPasswordTextLayout.setHint(ResourceHandler.getString(R.string.password).toUpperCase());
        mPasswordTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPhoneNoTextLayout.setHint(ResourceHandler.getString(R.string.phone).toUpperCase());
        mPhoneNoTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mAddressTextLayout.setHint(ResourceHandler.getString(R.string.address).toUpperCase());
        mAddressTextLayout.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mSignupTV.setText(R.string.sign_up);
        mSignupImageView.setImageResource(R.drawable.app_logo);
        mAlreadyHaveAccountTV.setText(R.string.already_have_an_account);
        mLoginTV.setText(R.string.login);

        /*set font type*/
        mNameET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mEmailET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPasswordET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mPhoneET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        mAddressET.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.MEDIUM));
        // The title uses the BOLD typeface, unlike the form fields.
        mSignupTV.setTypeface(MyApplication.getApplication().getTypeFace(FONT_Constants.BOLD));

        /* set input type*/
        mAddressET.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Each listener is this fragment, so all four taps arrive at the single onClick override, with
     * the tapped View as the argument.
     */
    protected void setClickListners() {
        mLoginTV.setOnClickListener(this);
        mSignupTV.setOnClickListener(this);
        mAddressTextLayout.setOnClickListener(this);
        mAddressET.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }
}
