/*
 * Shows the signed-in user's profile: name, round photo, email, phone, first address and two
 * document images, all parsed from a JSON string kept in shared preferences under USER_DETAILS.
 * init inflates both ViewStubs, binds the widgets, wires the error layout's retry button and does
 * a first bind. It must run before onResume, whose refresh uses the DialogClass that init creates.
 * Each refresh shows a progress dialog and hands the fragment to a MyProfilePresenter as its view.
 * loginSuccess shows the content and rebinds from preferences; loginFailed swaps in the error
 * layout and a one-button dialog, and retry starts the refresh again.
 */
package com.dorvito.fanclaundry.modules.myprofile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.modules.myprofile.presenter.MyProfilePresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder;

public class ProfileFragment extends Fragment implements View.OnClickListener, MyProfileViewInterface, DialogInterface {
    /**
     * Variables
     */

    public Context mContext;

    private TextView mChangePasswordBT,mTvLoginVia;
    private TextView mMailProfileTVKey;
    private TextView mMailProfileTVValue;
    private TextView mPhoneNoProfileTVKey;
    private TextView mPhoneNoProfileTVValue;
    private TextView mAddressProfileTVKey;
    private TextView mAddressProfileTVValue;
    private AppCompatImageView mMailProfileIV;
    private AppCompatImageView mPhoneNoProfileIV;

    private AppCompatImageView mAddressProfileIV;
    private AppCompatImageView mProfileImageView;
    private TextView mProfileNameTV;

    private View mMailProfileView;
    private View mPhoneNoProfileView;
    private View mDrivingView;
    private View mInsuranceView;
    private AppCompatImageView mDrivingLicenseImageView;
    private AppCompatImageView mInsuranceImageView;
    private TextView mDrivingLicenseTV;
    private TextView mInsuranceTV;
    /**
     * After inflate() the stub is out of the hierarchy, but ViewStub.setVisibility forwards to the
     * inflated view, which is how setAgentProfileData shows or hides the address row through this
     * field.
     */
    protected ViewStub mAddressViewStub;
    protected ViewStub mUploadImageViewStub;
    private AppCompatImageView mProfileBackgroundImage;
    private AppCompatImageView mUploadImageView;

    private DialogClass mDialogClass;
    /**
     * Holds the error dialog currently shown, so a later error or a dialog button can dismiss it
     * before another takes its place.
     */
    private Dialog error_dialog;

    private MyProfilePresenter myProfilePresenter;
    private NestedScrollView mMainLayout;
    private NestedScrollView mErrorInfoLayout;
    private TextView mTvInfo;

    public ProfileFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this fragment contributes items to the options menu
        setHasOptionsMenu(true);

    }

    /**
     * Returns an anonymous Animation with zero duration for every transition, whatever nextAnim
     * asks for, so the fragment appears and leaves at once.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        Animation mAnimation = new Animation() {
        };
        mAnimation.setDuration(0);
        return mAnimation;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The edit menu is offered only to users who did not sign in through a social platform.
        if (!new SharedPrefClass().isLoggedInViaSocialMedia()) {
            inflater.inflate(R.menu.edit_menu_profile, menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the default handling runs; this class acts on no menu item itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * initializing all the UI elements inside the fragment
     * setting on click listeners to the buttons
     */
    protected void init(View mView) {
        mTvLoginVia=mView.findViewById(R.id.login_via);
        mChangePasswordBT = mView.findViewById(R.id.custom_text_view);
        mUploadImageViewStub = mView.findViewById(R.id.profile_upload_view_stub);
        // A ViewStub can be inflated only once; calling init twice on the same view would fail
        // here, because the stub has already replaced itself with its layout.
        View myDrivingInsuranceView = mUploadImageViewStub.inflate();

        // The driving and insurance rows come from the same included layout, so each row's text
        // and image are looked up inside its own parent view rather than from mView.
        mDrivingView = myDrivingInsuranceView.findViewById(R.id.driving_view);
        mInsuranceView = myDrivingInsuranceView.findViewById(R.id.insurance_view);
        mDrivingLicenseTV = mDrivingView.findViewById(R.id.profile_upload_text_view);
        mDrivingLicenseImageView = mDrivingView.findViewById(R.id.profile_upload_image_view);

        mInsuranceTV = mInsuranceView.findViewById(R.id.profile_upload_text_view);
        mInsuranceImageView = mInsuranceView.findViewById(R.id.profile_upload_image_view);

        mProfileBackgroundImage = mView.findViewById(R.id.profile_background_image_view);
        mMailProfileView = mView.findViewById(R.id.profile_email_layout);
        mPhoneNoProfileView = mView.findViewById(R.id.profile_phone_layout);
        mAddressViewStub = mView.findViewById(R.id.profile_address_layout);
        // Same rule as the upload stub: inflated once, and the returned view is the parent for the
        // address key, value and icon lookups below.
        View addressView = mAddressViewStub.inflate();

        mProfileImageView = mView.findViewById(R.id.profile_image_view);
        mProfileNameTV = mView.findViewById(R.id.profile_name);

        mMailProfileTVKey = mMailProfileView.findViewById(R.id.profile_tv_key);
        mMailProfileTVValue = mMailProfileView.findViewById(R.id.profile_tv_value);

        mPhoneNoProfileTVKey = mPhoneNoProfileView.findViewById(R.id.profile_tv_key);
        mPhoneNoProfileTVValue = mPhoneNoProfileView.findViewById(R.id.profile_tv_value);

        mAddressProfileTVKey = addressView.findViewById(R.id.profile_tv_key);
        mAddressProfileTVValue = addressView.findViewById(R.id.profile_tv_value);

        mMailProfileIV = mMailProfileView.findViewById(R.id.image_view);
        mPhoneNoProfileIV = mPhoneNoProfileView.findViewById(R.id.image_view);

        mAddressProfileIV = addressView.findViewById(R.id.image_view);
        mMainLayout =  mView.findViewById(R.id.main_layout);
        mErrorInfoLayout =  mView.findViewById(R.id.error_info_layout);

        mTvInfo=mView.findViewById(R.id.tv_info);

        // retry button of the error layout gets a fixed id so onClick can recognise it
        ((TextView)mErrorInfoLayout.findViewById(R.id.custom_text_view)).setText(ResourceHandler.getString(R.string.retry));
        mErrorInfoLayout.findViewById(R.id.custom_text_view).setOnClickListener(this);
        // This must come last of the three calls, since once the id changes,
        // findViewById(R.id.custom_text_view) on the error layout would no longer find this
        // button.
        mErrorInfoLayout.findViewById(R.id.custom_text_view).setId(GlobalConstants.VIEW_ID.RETRY);

        mDialogClass = new DialogClass();
        // First bind from whatever is already stored, before any network refresh has run.
        setAgentProfileData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always asks for fresh profile data.
        getAgentProfileData();

    }

    /**
     * Shows the progress dialog before the request; only loginSuccess and loginFailed dismiss it.
     * A new presenter is built on each call and replaces the previous reference.
     */
    private void getAgentProfileData() {
        mDialogClass.showProgressDialog(mContext);
        myProfilePresenter = new MyProfilePresenter(this);
        myProfilePresenter.getProfileData();
    }

    /**
     * setting on click listeners
     */
    protected void setClickListner() {
        // Social sign-in hides the change-password button. Only the "FACEBOOK_LOGIN" platform sets
        // the "logged via" label; any other value leaves it as it is.
        if (new SharedPrefClass().isLoggedInViaSocialMedia()) {
            mChangePasswordBT.setVisibility(View.GONE);
            switch (new SharedPrefClass().getLoggedInViaSocialPlatform()) {
                case "FACEBOOK_LOGIN":
                    mTvLoginVia.setText(R.string.logged_via_facebook);
                    mTvLoginVia.setVisibility(View.VISIBLE);
                    break;

            }
        } else {
            // For password users the button's clicks reach onClick, where only the RETRY id
            // triggers an action.
            mChangePasswordBT.setOnClickListener(this);
        }

    }

    /**
     * seting the data to UI elements
     */
    protected void setData() {
        // Fixed labels and icons only; nothing here depends on the loaded profile.
        mMailProfileTVKey.setText(R.string.email);
        mPhoneNoProfileTVKey.setText(R.string.phone);
        mAddressProfileTVKey.setText(R.string.address);
        mChangePasswordBT.setText(R.string.change_password);
        mInsuranceTV.setText(R.string.insurance);
        mDrivingLicenseTV.setText(R.string.driving_license);
        mMailProfileIV.setImageResource(R.drawable.email);
        mPhoneNoProfileIV.setImageResource(R.drawable.profile_call_icon);
        mAddressProfileIV.setImageResource(R.drawable.mape);
        mProfileBackgroundImage.setImageResource(R.drawable.profile_background);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click less than SKIP_CLICK milliseconds after the stored time is dropped.
        // The timestamp is a static field in GlobalConstants, so a click anywhere that updates it
        // also blocks clicks here for that window.
        if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK) {
            return;
        }

        GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();
        // Only the retry button, renamed to RETRY in init, reloads the profile.
        if (v.getId() == GlobalConstants.VIEW_ID.RETRY) {
            getAgentProfileData();
        }
    }

    @Override
    public void loginSuccess(String tag, MyProfileResponse myProfileResponse) {
        // Undoes what showErrorDialog did: content visible, error layout hidden and the options
        // menu restored.
        mMainLayout.setVisibility(View.VISIBLE);
        mErrorInfoLayout.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        mDialogClass.dismissProgressDialog();
        // The response passed in only gates the rebind; the values shown are read again from
        // shared preferences, not from myProfileResponse.
        if (tag.equals("user_profile_key") && myProfileResponse != null) {
            setAgentProfileData();
        }
    }

    protected void setAgentProfileData() {
        SharedPrefClass mSharedPrefClass = new SharedPrefClass();
        // The stored string is the source for every field; if it is absent or not valid JSON,
        // every field below stays null.
        String userDetailsString = mSharedPrefClass.getString("USER_DETAILS"); // getting the data from shared preferences
        MyProfileResponse myProfileResponse = null;
        try {
            // Gson returns null for a null string and throws on malformed JSON; the exception is
            // swallowed so the screen still binds with empty values.
            myProfileResponse = new Gson().fromJson(userDetailsString, MyProfileResponse.class); // converting the dataString to model class
        } catch (Exception ignored) {
        }

        String name = null;
        String licenseUrl = null;
        String idProofUrl = null;
        String imageUrl = null;
        String address = null;
        String email = null;
        String phone = null;
        // reading the profile values if myProfileResponse is valid
        if (myProfileResponse != null && myProfileResponse.getStatus() && myProfileResponse.getData() != null) {
            MyProfileResponse.Data data = myProfileResponse.getData();
            if (data.getContact() != null) {
                if (data.getContact().getEmail() != null) {
                    email = data.getContact().getEmail();
                }
                if (data.getContact().getPhone() != null) {
                    phone = data.getContact().getPhone();
                }
            }

            // Only the first address is shown, and only when the list is non-empty and that entry
            // is non-null.
            if (data.getAddress() != null && !data.getAddress().isEmpty() && data.getAddress().get(0) != null) {
                address = data.getAddress().get(0).getCompleteAddress();
            }
            if (data.getName() != null) {
                name = data.getName().getCompleteName();
            }
            if (data.getPicture() != null) {
                imageUrl = data.getPicture();
            }
            if (data.getDocument() != null) {

                // Each document is matched by type against two string resources. If several share
                // a type, the last one wins, e.g. licences A then B leave licenseUrl as B's image.
                for (MyProfileResponse.Document document : data.getDocument()) {
                    if (document != null && document.getType() != null && document.getImage() != null) {
                        if (document.getType().equals(ResourceHandler.getString(R.string.DOCTYPE_DRIVER_LICENCE))) {
                            licenseUrl = document.getImage();
                        }
                        if (document.getType().equals(ResourceHandler.getString(R.string.DOCTYPE_ID_PROOF))) {
                            idProofUrl = document.getImage();
                        }
                    }
                }
            }

        }

        // A missing name shows as blank rather than the text "null".
        mProfileNameTV.setText(name == null ? "" : name);
        // Each document row is shown only with a non-empty image URL; otherwise the whole row is
        // GONE and takes no space.
        if (licenseUrl != null && !licenseUrl.isEmpty()) {
            Glide.with(mContext)
                    .asBitmap()
                    .placeholder(R.drawable.poo)
                    .load(licenseUrl).into(mDrivingLicenseImageView);
            mDrivingView.setVisibility(View.VISIBLE);
        } else {
            mDrivingView.setVisibility(View.GONE);
        }

        if (idProofUrl != null && !idProofUrl.isEmpty()) {
            Glide.with(mContext)
                    .asBitmap()
                    .placeholder(R.drawable.poo)
                    .load(idProofUrl).into(mInsuranceImageView);

            mInsuranceView.setVisibility(View.VISIBLE);
        } else {
            mInsuranceView.setVisibility(View.GONE);
        }

        // A null picture URL is passed as an empty string; the request still sets the profile
        // placeholder and then the circle crop and the GlideCircleWithBorder transform with width
        // 2 and white.
        Glide.with(mContext).
                asBitmap()
                .placeholder(R.drawable.profileimg)
                .load(imageUrl == null ? "" : imageUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff")))
                .into(mProfileImageView);


        if (address != null && !address.isEmpty()) {
            mAddressProfileTVValue.setText(address);
            mAddressViewStub.setVisibility(View.VISIBLE);
        } else {
            // The address row uses INVISIBLE, unlike the GONE used for the other rows, so its
            // space stays in the layout when no address is present.
            mAddressViewStub.setVisibility(View.INVISIBLE);
        }

        if (email != null && !email.isEmpty()) {
            mMailProfileTVValue.setText(email);
            mMailProfileView.setVisibility(View.VISIBLE);
        } else {
            mMailProfileView.setVisibility(View.GONE);
        }
        if (phone != null && !phone.isEmpty()) {
            mPhoneNoProfileTVValue.setText(phone);
            mPhoneNoProfileView.setVisibility(View.VISIBLE);
        } else {
            mPhoneNoProfileView.setVisibility(View.GONE);
        }

        // The not-found text replaces the name only when all six text and document values are
        // empty; the picture is not counted. A failed parse, for example, leaves all six null and
        // reaches this branch.
        if ((name == null || name.isEmpty()) && (phone == null || phone.isEmpty()) && (email == null || email.isEmpty()) && (address == null || address.isEmpty()) && (idProofUrl == null || idProofUrl.isEmpty()) && (licenseUrl == null || licenseUrl.isEmpty())) {
            mProfileNameTV.setText(R.string.profile_data_not_found);
        }
    }

    @Override
    public void loginFailed(String tag, String errorMessage, String failStatus) {
        // On failure the progress dialog is closed before the error UI replaces the content.
        mDialogClass.dismissProgressDialog();
        showErrorDialog(errorMessage);


    }

    @Override
    public void onDialogConfirmAction(View v, String tag) {
        // Both dialog buttons only dismiss the dialog; the error layout and its retry button stay
        // on screen.
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    @Override
    public void onDialogCancelAction(View v, String tag) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    public void showErrorDialog(String errorMessage) {
        // The content is hidden and the error layout shown, with the message repeated in mTvInfo
        // beside the retry button.
        mMainLayout.setVisibility(View.GONE);
        mErrorInfoLayout.setVisibility(View.VISIBLE);
        // The options menu is withdrawn while the error is shown; loginSuccess restores it.
        setHasOptionsMenu(false);
        mTvInfo.setText(errorMessage);
        // Dismissing any earlier dialog first keeps repeated failures from stacking dialogs on top
        // of each other.
        if (error_dialog != null) error_dialog.dismiss();
        // The dialog has an empty title and a single "ok" button showing the same error message;
        // it is stored so that onDialogConfirmAction or onDialogCancelAction can dismiss it.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext,
                ProfileFragment.this, "",
                R.layout.single_button_dialog, R.id.iv_cancel_dialog,
                R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog,
                "", "ok", errorMessage, false);
        error_dialog.show();
    }
}
