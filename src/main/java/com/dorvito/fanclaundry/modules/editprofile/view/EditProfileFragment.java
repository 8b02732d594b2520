/*
 * Runs the edit-profile screen: it fills the name, phone, email, address, profile picture and
 * document images from the cached profile JSON, lets the user pick a new address or images, and
 * sends the result to the presenter. Each loaded value is kept twice, as an old and a new copy,
 * and the presenter gets both sets when Update is tapped. An image goes either through gallery
 * pick, crop and the resize task, or through camera capture, EXIF rotation and the resize task,
 * and that task hands a multipart part to the presenter. The presenter answers through success,
 * failed or validationError with a string tag. The same three image tag strings also serve as
 * dialog keys and routing keys, and integer request codes tie each permission request, activity
 * result and upload back to the right image.
 */
package com.dorvito.fanclaundry.modules.editprofile.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.activities.CommonActivity;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewPostInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.editprofile.presenter.EditProfilePresenter;
import com.dorvito.fanclaundry.modules.editprofile.presenter.EditProfilePresenterInterface;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder;
import com.dorvito.fanclaundry.utils.widgets.MediaHandler;
import com.dorvito.fanclaundry.utils.widgets.ScalingUtil;
import com.dorvito.fanclaundry.utils.widgets.UtilFile;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fragment is its own click listener, dialog callback receiver and presenter view. The
 * presenter is built in init with this fragment as its target, so every upload or update result
 * comes back through success, failed or validationError below.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener, DialogInterface, CommonViewPostInterface {
    /**
     * Holds the driving and insurance upload rows. init inflates it every time, so those child
     * views exist even when setData hides them.
     */
    protected ViewStub mUploadImageViewStub;
    /**
     * Set in onAttach and used by nearly every method. It is cast to Activity or AppCompatActivity
     * for permission rationale, cropping and finishing, so the host must be an AppCompatActivity
     * or those casts throw.
     */
    public Context mContext;
    private View mDrivingView, mInsuranceView, mEmailView;
    private ViewStub mAddressViewStub;
    private AppCompatImageView mProfileNameIV, mProfileEmailIV, mProfilePhoneIV, mProfileAddressIV, mDrivingLicenseImageView, mInsuranceImageView, mProfileImageLightBackgroundIV, mProfileImageIV, mProfileEditImageIV;
    private TextView mProfileNameTV, mProfileEmailTV, mProfilePhoneTV, mProfileAddressTV, mDrivingLicenseTV, mInsuranceTV, mEmailTV, mChangeEmailTxt, mUpdateTV, mChangeEmailTV;
    private EditText mProfileNameET, mProfilePhoneET, mProfileAddressET;
    private DialogClass mDialogClass;
    private EditProfilePresenterInterface mEditProfilePresenterInterface;
    /**
     * mPictureFilePath is set in cameraIntent before the camera starts and read back in
     * onSelectFromCameraResult. The four address strings start empty, are seeded from the first
     * cached address, are replaced by the address picker result, and are sent with Update.
     */
    private String mPictureFilePath, mImageURL, mType = "", mAddress = "", mCompleteAddress = "", mLandmark = "";
    private File mImageFile;
    private Dialog mDialog, error_dialog;
    /**
     * Both stay 0.0 unless the cached profile has a two-element geo list or the address picker
     * returns coordinates.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Old values stay as loaded. New values are replaced by field edits or upload results, and
     * both sets go to the presenter on Update. newUserName, newUserPhoneNumber and newuserEmail
     * stay null until the profile sets them or Update reads the fields.
     */
    private String oldUserImageurl = "", OldLicenseImageUrl = "", OldProofImageUrl = "", olduserName = "", oldUserEmail = "", oldUserPhoneNumber = "", newUserName, newUserPhoneNumber, newuserEmail, newUserImageurl = "", newLicenceImageUrl = "", newProofImageUrl = "";
    private final String CHOOSE_USER_IMAGE = "USER_IMAGE";
    private final String CHOOSE_LICENSE_IMAGE = "LICENSE_IMAGE";
    private final String CHOOSE_PROOF_IMAGE = "PROOF_IMAGE";
    /**
     * Six distinct request codes, one for each source (gallery or camera) for each image (user,
     * proof, licence). They serve as permission request codes, as activity request codes and as
     * the stored upload mode, so they must stay distinct from 101 and from the crop library's
     * request code.
     */
    private final int LICENSE_CAMERA_IMAGE = 5, LICENSE_GALLERY_IMAGE = 6, PROOF_CAMERA_IMAGE = 3, PROOF_GALLERY_IMAGE = 4, USER_CAMERA_IMAGE = 2, USER_GALLERY_IMAGE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // init must run first: setClickListner, setData and setUserDetails all dereference views
        // that init looks up. setUserDetails also relies on mContext, which onAttach set earlier.
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setClickListner();
        setData();
        setUserDetails();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A bare Animation with zero duration is returned for every transition, so the fragment
        // appears and leaves with no visible animation whatever nextAnim is.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    /**
     * Every view registered here goes to onClick, which switches on the view id. The image views
     * and address fields had their ids replaced in init, so onClick matches them by
     * GlobalConstants.VIEW_ID values.
     */
    private void setClickListner() {
        mEmailTV.setOnClickListener(this);
        mUpdateTV.setOnClickListener(this);
        mEmailView.setOnClickListener(this);
        mProfileEditImageIV.setOnClickListener(this);
        mDrivingLicenseImageView.setOnClickListener(this);
        mInsuranceImageView.setOnClickListener(this);
        mProfileAddressET.setOnClickListener(this);
        mProfileAddressTV.setOnClickListener(this);
    }

    private void setData() {
        // The user app shows the address row and hides both document rows. Any other build hides
        // the address row and leaves the document rows visible.
        if (MyApplication.isUserApp()) {
            mAddressViewStub.setVisibility(View.VISIBLE);
            mDrivingView.setVisibility(View.GONE);
            mInsuranceView.setVisibility(View.GONE);
        } else {
            mAddressViewStub.setVisibility(View.GONE);
        }
        mChangeEmailTxt.setText(R.string.change);
        mUpdateTV.setText(R.string.update);

        mProfileNameTV.setText(R.string.name);
        mProfilePhoneTV.setText(R.string.phone);
        mProfileEmailTV.setText(R.string.email);
        mProfileAddressTV.setText(R.string.address);
        // Restricts the phone field to a numeric keyboard.
        mProfilePhoneET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mProfileNameIV.setImageResource(R.drawable.profile_name);
        mProfileEmailIV.setImageResource(R.drawable.email);

        mProfilePhoneIV.setImageResource(R.drawable.profile_call_icon);
        mProfileAddressIV.setImageResource(R.drawable.map);
        mChangeEmailTV.setText(R.string.if_you_want_to_change_your_email_then_verification_will_be_done);

        mProfileImageLightBackgroundIV.setImageResource(R.drawable.profile_background);
        mProfileEditImageIV.setImageResource(R.drawable.edit_profile);

        mProfileNameET.setTextColor(ResourceHandler.getColor(R.color.black));
        mProfilePhoneET.setTextColor(ResourceHandler.getColor(R.color.black));

        mProfileNameET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mProfilePhoneET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mEmailTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mProfileAddressET.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));

        mInsuranceTV.setText(R.string.insurance);
        mDrivingLicenseTV.setText(R.string.driving_license);
    }

    /**
     * Reads the cached "USER_DETAILS" JSON. If parsing fails, the status is false or data is
     * absent, nothing is filled and every old and new value keeps its default.
     */
    private void setUserDetails() {

        SharedPrefClass sharedPrefClass = new SharedPrefClass();
        String userDetails = sharedPrefClass.getString("USER_DETAILS");
        MyProfileResponse userResponse = null;
        try {
            // Gson returns null for null or empty input, and parse exceptions are swallowed, so a
            // bad cache only leaves userResponse null.
            userResponse = new Gson().fromJson(userDetails, MyProfileResponse.class);
        } catch (Exception ex) {
        }
        if (userResponse != null && userResponse.getStatus() && userResponse.getData() != null) {
            // Both copies get the trimmed name, while Update later reads the field text as it is.
            if (userResponse.getData().getName() != null && !userResponse.getData().getName().getCompleteName().isEmpty()) {
                olduserName = userResponse.getData().getName().getCompleteName().trim();
                newUserName = userResponse.getData().getName().getCompleteName().trim();
                mProfileNameET.setText(olduserName);
            }
            if (userResponse.getData().getContact() != null && userResponse.getData().getContact().getEmail() != null && !userResponse.getData().getContact().getEmail().isEmpty()) {
                oldUserEmail = userResponse.getData().getContact().getEmail();
                newuserEmail = userResponse.getData().getContact().getEmail();
                mEmailTV.setText(oldUserEmail);
            }
            // The first load draws a circle crop plus a white border of width 2 through the custom
            // transform. Until the URL loads, the profileimg placeholder is shown.
            if (userResponse.getData().getPicture() != null) {
                oldUserImageurl = userResponse.getData().getPicture();
                newUserImageurl = userResponse.getData().getPicture();

                Glide.with(mContext).asBitmap()
                        .placeholder(R.drawable.profileimg)
                        .load(oldUserImageurl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff")))
                        .into(mProfileImageIV);
            }
            if (userResponse.getData().getContact() != null && userResponse.getData().getContact().getPhone() != null) {
                oldUserPhoneNumber = userResponse.getData().getContact().getPhone();
                newUserPhoneNumber = userResponse.getData().getContact().getPhone();
                mProfilePhoneET.setText(oldUserPhoneNumber);
            }
            // Builds the display string from the first address only, joining the non-empty parts
            // with ", ". For example, street "12 Main St", locality "Downtown" and postal code
            // "560001" become "12 Main St, Downtown, 560001". With only locality "Downtown", the
            // result is " Downtown," trimmed to "Downtown,".
            if (userResponse.getData().getAddress() != null) {
                String address = "";
                if (!userResponse.getData().getAddress().isEmpty() && userResponse.getData().getAddress().get(0) != null) {
                    if (userResponse.getData().getAddress().get(0).getType() != null) {
                        mType = userResponse.getData().getAddress().get(0).getType();
                    }
                    // The geo list is read only when it has exactly two entries: index 0 becomes
                    // longitude and index 1 becomes latitude. Any other size leaves both at their
                    // defaults.
                    if (userResponse.getData().getAddress().get(0).getGeo() != null && userResponse.getData().getAddress().get(0).getGeo().size() == 2) {
                        if (userResponse.getData().getAddress().get(0).getGeo().get(0) != null) {
                            mLongitude = (double) userResponse.getData().getAddress().get(0).getGeo().get(0);
                        }
                        if (userResponse.getData().getAddress().get(0).getGeo().get(1) != null) {
                            mLatitude = (double) userResponse.getData().getAddress().get(0).getGeo().get(1);
                        }
                    }
                    // mAddress and mCompleteAddress are both seeded from the street address alone,
                    // and mLandmark from locality. The picker result later fills mLandmark from
                    // "subLocality".
                    if (userResponse.getData().getAddress().get(0).getStreetAddress() != null && !userResponse.getData().getAddress().get(0).getStreetAddress().isEmpty()) {
                        mAddress = userResponse.getData().getAddress().get(0).getStreetAddress();
                        mCompleteAddress = userResponse.getData().getAddress().get(0).getStreetAddress();

                        address = userResponse.getData().getAddress().get(0).getStreetAddress() + ",";
                    }
                    if (userResponse.getData().getAddress().get(0).getLocality() != null && !userResponse.getData().getAddress().get(0).getLocality().isEmpty()) {
                        mLandmark = userResponse.getData().getAddress().get(0).getLocality();
                        address = address + " " + userResponse.getData().getAddress().get(0).getLocality() + ",";
                    }
                    if (userResponse.getData().getAddress().get(0).getSubLocality() != null && !userResponse.getData().getAddress().get(0).getSubLocality().isEmpty()) {
                        address = address + " " + userResponse.getData().getAddress().get(0).getSubLocality() + ",";
                    }
                    if (userResponse.getData().getAddress().get(0).getRegion() != null && !userResponse.getData().getAddress().get(0).getRegion().isEmpty()) {
                        address = address + " " + userResponse.getData().getAddress().get(0).getRegion() + ",";
                    }
                    if (userResponse.getData().getAddress().get(0).getCountry() != null && !userResponse.getData().getAddress().get(0).getCountry().isEmpty()) {
                        address = address + " " + userResponse.getData().getAddress().get(0).getCountry() + ",";
                    }
                    if (userResponse.getData().getAddress().get(0).getPostalCode() != null && !userResponse.getData().getAddress().get(0).getPostalCode().isEmpty()) {
                        address = address + " " + userResponse.getData().getAddress().get(0).getPostalCode();
                    }
                    address = address.trim();
                }

                mProfileAddressET.setText(address);
            }

            // Each document whose type matches one of the two resource strings sets both its old
            // and new URL. If two documents share a type, the later one wins.
            if (userResponse.getData().getDocument() != null) {
                for (MyProfileResponse.Document document : userResponse.getData().getDocument()) {
                    if (document.getType().equals(ResourceHandler.getString(R.string.DOCTYPE_DRIVER_LICENCE))) {
                        OldLicenseImageUrl = document.getImage();
                        newLicenceImageUrl = document.getImage();
                        Glide.with(mContext).asBitmap()
                                .placeholder(R.drawable.poo)
                                .load(OldLicenseImageUrl)
                                .into(mDrivingLicenseImageView);
                    }
                    if (document.getType().equals(ResourceHandler.getString(R.string.DOCTYPE_ID_PROOF))) {
                        OldProofImageUrl = document.getImage();
                        newProofImageUrl = document.getImage();
                        Glide.with(mContext).asBitmap()
                                .placeholder(R.drawable.poo)
                                .load(OldProofImageUrl)
                                .into(mInsuranceImageView);
                    }
                }
            }
        }
    }

    /**
     * Looks up each row by its own parent, because the included rows reuse the same child ids. It
     * inflates both stubs, rewires ids for click routing and creates the dialog helper and
     * presenter.
     */
    private void init(View view) {
        View mProfileNameView = view.findViewById(R.id.name_view);
        mEmailView = view.findViewById(R.id.emails_view);
        View mPhoneView = view.findViewById(R.id.phone_view);
        mAddressViewStub = view.findViewById(R.id.address_view);
        // Calling setVisibility on a ViewStub after inflation applies to the inflated view, so
        // setData can still show or hide the address row through mAddressViewStub.
        View mAddressView = mAddressViewStub.inflate();

        mProfileNameTV = mProfileNameView.findViewById(R.id.profile_text_view);
        mProfileEmailTV = mEmailView.findViewById(R.id.profile_text_view);
        mProfilePhoneTV = mPhoneView.findViewById(R.id.profile_text_view);
        mProfileAddressTV = mAddressView.findViewById(R.id.profile_text_view);
        // Several included rows share the same XML ids. Ids are overridden so onClick can tell
        // them apart: VIEW_ID.ADDRESS_HINT and VIEW_ID.ADDRESS open the address picker,
        // VIEW_ID.LICENCEIMAGEVIEW starts the licence picker and VIEW_ID.PROOFIMAGEVIEW the proof
        // picker. Change these ids only together with the cases in onClick.
        mProfileAddressTV.setId(GlobalConstants.VIEW_ID.ADDRESS_HINT);

        mProfileNameET = mProfileNameView.findViewById(R.id.profile_edit_text);
        mEmailTV = mEmailView.findViewById(R.id.change_profile_text);

        mProfilePhoneET = mPhoneView.findViewById(R.id.phone_edit_text);
        mProfileAddressET = mAddressView.findViewById(R.id.profile_edit_text);
        mChangeEmailTxt = mEmailView.findViewById(R.id.change_profile_email_text_view);
        UtilFile utils = new UtilFile();
        // The address field cannot be typed into: copy and paste are disabled, it takes no focus,
        // and it stays clickable, so a tap only opens the address picker.
        utils.disableEditTextCopyPaste(mProfileAddressET);
        mProfileAddressET.setFocusable(false);
        mProfileAddressET.setClickable(true);
        mProfileAddressET.setId(GlobalConstants.VIEW_ID.ADDRESS);
        mProfileNameIV = mProfileNameView.findViewById(R.id.profile_image_view);
        mProfileEmailIV = mEmailView.findViewById(R.id.profile_image_view);
        mProfilePhoneIV = mPhoneView.findViewById(R.id.profile_image_view);
        mProfileAddressIV = mAddressView.findViewById(R.id.profile_image_view);

        mUpdateTV = view.findViewById(R.id.custom_text_view);
        mChangeEmailTV = view.findViewById(R.id.change_mail_tv);
        mProfileImageLightBackgroundIV = view.findViewById(R.id.imageView_id_edit_profile_light_bg);
        mProfileImageIV = view.findViewById(R.id.imageView_id_edit_profile);
        mProfileEditImageIV = view.findViewById(R.id.image_edit_profile);

        mUploadImageViewStub = view.findViewById(R.id.profile_upload_view_stub);
        View mUploadView = mUploadImageViewStub.inflate();
        mDrivingView = mUploadView.findViewById(R.id.driving_view);
        mInsuranceView = mUploadView.findViewById(R.id.insurance_view);
        mDrivingLicenseTV = mDrivingView.findViewById(R.id.profile_upload_text_view);
        mDrivingLicenseImageView = mDrivingView.findViewById(R.id.profile_upload_image_view);
        mDrivingLicenseImageView.setId(GlobalConstants.VIEW_ID.LICENCEIMAGEVIEW);
        mInsuranceTV = mInsuranceView.findViewById(R.id.profile_upload_text_view);
        mInsuranceImageView = mInsuranceView.findViewById(R.id.profile_upload_image_view);
        mInsuranceImageView.setId(GlobalConstants.VIEW_ID.PROOFIMAGEVIEW);

        mDialogClass = new DialogClass();
        // The presenter gets this fragment as its callback target, so it must be created before
        // any click can reach the presenter.
        mEditProfilePresenterInterface = new EditProfilePresenter(this);
    }

    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        // The parameter shadows the field name, so this. is needed to store the host context.
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The image ids open the camera or gallery dialog with the tag
        // used for that image, the email row opens the change-email screen, the Update button
        // submits, and either address view opens the picker.
        switch (v.getId()) {
            case R.id.image_edit_profile:
                chooseImageDialog("USER_IMAGE_KEY");
                break;
            case GlobalConstants.VIEW_ID.LICENCEIMAGEVIEW:
                chooseImageDialog("_LICENSE_IMAGE");
                break;
            case GlobalConstants.VIEW_ID.PROOFIMAGEVIEW:
                chooseImageDialog("_PROOF_IMAGE");
                break;
            case R.id.emails_view:
                Intent i = new Intent(mContext, CommonActivity.class);
                i.putExtra("Title", "Change email");
                i.putExtra("FragmentTag", "Change email");
                mContext.startActivity(i);
                break;
            case R.id.custom_text_view:
                // The progress dialog opens before the presenter call, and success, failed and
                // validationError each dismiss it.
                mDialogClass.showProgressDialog(mContext);
                // requireNonNull throws if getText returns null, instead of sending the string
                // "null".
                newUserName = Objects.requireNonNull(mProfileNameET.getText()).toString();
                newUserPhoneNumber = Objects.requireNonNull(mProfilePhoneET.getText()).toString();
                newuserEmail = Objects.requireNonNull(mEmailTV.getText()).toString();
                // Arguments go as old name, email, phone, licence, proof and picture, then the new
                // counterparts in the same order, then the tag, the address strings and the
                // coordinates. The "UPDATE_USER_DETAILS" tag comes back in the callbacks.
                mEditProfilePresenterInterface.handleUploaduserProfile(olduserName, oldUserEmail, oldUserPhoneNumber, OldLicenseImageUrl, OldProofImageUrl, oldUserImageurl, newUserName, newUserPhoneNumber, newuserEmail, newLicenceImageUrl, newProofImageUrl, newUserImageurl, "UPDATE_USER_DETAILS", mAddress, mCompleteAddress, mLandmark, mLatitude, mLongitude, mType);
                break;
            case GlobalConstants.VIEW_ID.ADDRESS:
            case GlobalConstants.VIEW_ID.ADDRESS_HINT:

                // Launched for result with code 101, which onActivityResult handles by reading the
                // address extras.
                Intent intent = new Intent(mContext, GlobalConstants.getCommonActivity());
                intent.putExtra("Title", "Address");
                intent.putExtra("FragmentTag", "Address");
                intent.putExtra("Fragment Data", "Sign Up");
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * Dismisses any previous chooser so only one is open. key_type comes back in
     * onDialogConfirmAction (gallery) or onDialogCancelAction (camera) to pick the image and
     * source.
     */
    private void chooseImageDialog(String key_type) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = mDialogClass.setDefaultDialog(mContext, this, key_type, mContext.getResources().getString(R.string.select_image_from), mContext.getResources().getString(R.string.camera), mContext.getResources().getString(R.string.gallery), true, "");

        mDialog.show();
    }

    @SuppressLint("ObsoleteSdkInt")
    private void checkPermissionForCamera(int Request_Code) {
        // Below API 23, permissions are granted at install time, so the camera opens straight
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                cameraIntent(Request_Code);
            } else {
                // Called on the fragment, so the answer reaches this fragment's
                // onRequestPermissionsResult with the same request code, which then retries the
                // camera.
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Request_Code);
            }
        } else {
            cameraIntent(Request_Code);
        }
    }

    /**
     * Proceeds only if some app handles image capture. It creates the target file and remembers
     * its path, and returns early on a null file or shows an error on an exception.
     */
    private void cameraIntent(int request_Code) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile;
            try {

                photoFile = UtilFile.getPictureFile(mContext);
                if (photoFile != null) {
                    mPictureFilePath = photoFile.getAbsolutePath();
                }

                if (photoFile == null)
                    return;
            } catch (Exception ex) {
                showMessage(ResourceHandler.getString(R.string.something_went_wrong));
                return;

            }
            if (photoFile.exists()) {
                // deleteOnExit only registers the file for deletion when the VM exits. The camera
                // still writes into it now.
                photoFile.deleteOnExit();
            }
            Uri photoURI = null;

            if (Build.VERSION.SDK_INT >= 23) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // and the file's folder are configured for a provider.
                photoURI = FileProvider.getUriForFile(mContext, "com.dorvito.fanclaundry.user.provider", photoFile);
            } else {
                photoURI = Uri.fromFile(photoFile);

            }

            if (photoURI != null) {
                // With EXTRA_OUTPUT the camera writes the full image into the file, and its result
                // intent may carry no data. That is why the camera result path checks only
                // resultCode and reads mPictureFilePath.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, request_Code);
            }


        }
    }

    /**
     * Shows a single-button dialog. key comes back in the dialog callbacks: "ERROR_AND_FINISH" on
     * confirm finishes the host activity, and any other key falls to the default branch, which
     * dismisses this dialog.
     */
    private void showMessage(String key, String msg) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, key, R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", msg, false);
        error_dialog.show();

    }

    /**
     * The empty key makes the button just close the dialog.
     */
    private void showMessage(String msg) {
        showMessage("", msg);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void checkPermissionForGallery(int Request_Code) {
        // Same API 23 gate as the camera check, but for storage read access.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                galleryIntent(Request_Code);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Request_Code);
            }
        } else {
            galleryIntent(Request_Code);
        }
    }

    private void galleryIntent(int request_Code) {
        // ACTION_PICK on external images returns the chosen image's Uri as the result intent's
        // data.
        Intent imagePickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(imagePickerIntent, request_Code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Gallery codes 1, 4 and 6 retry the gallery, and camera codes 2, 3 and 5 retry the
        // camera. Any other code is ignored.
        switch (requestCode) {
            case USER_GALLERY_IMAGE:
            case PROOF_GALLERY_IMAGE:
            case LICENSE_GALLERY_IMAGE:
                checkGalleryPermission(requestCode, grantResults);
                break;
            case USER_CAMERA_IMAGE:
            case PROOF_CAMERA_IMAGE:
            case LICENSE_CAMERA_IMAGE:
                checkCameraPermission(requestCode, grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Any denied entry clears allGranted. An empty grantResults array, which Android delivers when
     * the request is interrupted, leaves it true and opens the gallery.
     */
    private void checkGalleryPermission(int Request_Code, int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            galleryIntent(Request_Code);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showMessage(ResourceHandler.getString(R.string.storage_permission_denied));
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage(ResourceHandler.getString(R.string.storage_permission_denied));
        } else {
            showMessage(ResourceHandler.getString(R.string.storage_permission_denied));
        }
    }

    /**
     * Mirrors checkGalleryPermission: any denied entry blocks the camera, and every denial branch
     * shows the camera message.
     */
    private void checkCameraPermission(int Request_Code, int[] grantResults) {
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
            }
        }

        if (allGranted) {
            cameraIntent(Request_Code);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showMessage(ResourceHandler.getString(R.string.camera_permission_denied));
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage(ResourceHandler.getString(R.string.camera_permission_denied));
        } else {
            showMessage(ResourceHandler.getString(R.string.camera_permission_denied));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Address picker result. Missing extras give 0.0 for the coordinates and null for the
            // strings, and the field shows complete_address.
            case 101:
                try {
                    if (data != null && data.getExtras() != null) {
                        mLatitude = data.getExtras().getDouble("lat");
                        mLongitude = data.getExtras().getDouble("long");
                        mType = data.getExtras().getString("type");
                        mAddress = data.getExtras().getString("address");
                        mCompleteAddress = data.getExtras().getString("complete_address");
                        mLandmark = data.getExtras().getString("subLocality");
                        mProfileAddressET.setText(mCompleteAddress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case USER_GALLERY_IMAGE:
            case PROOF_GALLERY_IMAGE:
            case LICENSE_GALLERY_IMAGE:
                // The gallery path checks only for non-null data, because a cancelled pick
                // normally returns no intent data.
                if (data != null)
                    onSelectFromGalleryResult(requestCode, data);
                break;
            case USER_CAMERA_IMAGE:
            case PROOF_CAMERA_IMAGE:
            case LICENSE_CAMERA_IMAGE:
                // The camera path needs RESULT_OK, since the image is in mPictureFilePath and not
                // in the intent.
                if (resultCode == Activity.RESULT_OK)
                    onSelectFromCameraResult(requestCode);
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (data != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // A failed crop comes back under the same request code with the error result code.
                    if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                        handleCropError(result);
                    else
                        handleCropResult(result);
                }
                break;
            // Also handles results that arrive under the error code used as a request code, with
            // the same error display.
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                if (data != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    handleCropError(result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The crop result carries no reference to which image was picked, so the static
     * SELECTED_MODE_FOR_IMAGE_UPLOAD chooses the target. Only the three gallery codes match, and
     * the resize task runs with rotation checking on.
     */
    private void handleCropResult(@NonNull CropImage.ActivityResult result) {
        Uri resultUri = result.getUri();
        if (resultUri != null) {
            try {
                if (GlobalConstants.SELECTED_MODE_FOR_IMAGE_UPLOAD == USER_GALLERY_IMAGE) {
                    new backgroundImageResizeUpload(resultUri.getPath(), true, USER_GALLERY_IMAGE).execute();
                } else if (GlobalConstants.SELECTED_MODE_FOR_IMAGE_UPLOAD == LICENSE_GALLERY_IMAGE) {
                    new backgroundImageResizeUpload(resultUri.getPath(), true, LICENSE_GALLERY_IMAGE).execute();
                } else if (GlobalConstants.SELECTED_MODE_FOR_IMAGE_UPLOAD == PROOF_GALLERY_IMAGE) {
                    new backgroundImageResizeUpload(resultUri.getPath(), true, PROOF_GALLERY_IMAGE).execute();
                }


            } catch (Exception e) {
                showMessage(ResourceHandler.getString(R.string.something_went_wrong));
            }
        } else {
            // A null Uri means no cropped file, so the upload is skipped and the crop failure
            // message is shown.
            showMessage(ResourceHandler.getString(R.string.unable_to_crop_image));
        }
    }

    /**
     * Uses the error's own message when it is non-null and non-empty, otherwise the generic text.
     */
    private void handleCropError(@NonNull CropImage.ActivityResult result) {
        Throwable error = result.getError();
        String errorMsg = ResourceHandler.getString(R.string.something_went_wrong);
        if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
            errorMsg = error.getMessage();
        }
        showMessage(errorMsg);
    }

    private void onSelectFromGalleryResult(int requestCode, Intent data) {
        try {
            // Stores which image was picked in a static before cropping, since handleCropResult
            // reads it back from there.
            GlobalConstants.SELECTED_MODE_FOR_IMAGE_UPLOAD = requestCode;
            // The crop activity is started from the host activity with guidelines shown.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start((AppCompatActivity) mContext);
        } catch (Exception e) {

            showMessage(ResourceHandler.getString(R.string.something_went_wrong));
        }
    }


    /**
     * The camera path rotates the file itself using EXIF first, then uploads with rotation
     * checking off, so no second rotation is applied.
     */
    private void onSelectFromCameraResult(int Request_Code) {
        mPictureFilePath = getRightAngleImage(mPictureFilePath);
        try {
            new backgroundImageResizeUpload(mPictureFilePath, false, Request_Code).execute();
        } catch (Exception e) {
            showMessage(ResourceHandler.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Maps the EXIF orientation to degrees, for example ORIENTATION_ROTATE_180 to 180, and passes
     * it to rotateImage. Any exception, such as an unreadable file, returns the path unchanged.
     */
    private String getRightAngleImage(String photoPath) {
        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree;
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:

                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:

                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:

                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    degree = 270;
                    break;
                default:

                    degree = 90;
            }
            return rotateImage(degree, photoPath);

        } catch (Exception e) {
            e.printStackTrace();
            return photoPath;
        }
    }

    /**
     * Returns at once for 0 degrees. Otherwise it rotates only when the decoded bitmap is wider
     * than tall, writes it back over the same path and returns that same path.
     */
    private String rotateImage(int degree, String imagePath) {
        if (degree <= 0) {
            return imagePath;
        }
        try {
            Bitmap bitmapOrg = BitmapFactory.decodeFile(imagePath);
            Matrix m = new Matrix();
            if (bitmapOrg.getWidth() > bitmapOrg.getHeight()) {
                m.setRotate(degree);
                bitmapOrg = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight()
                        , m, true);
            }
            try (FileOutputStream out = new FileOutputStream(imagePath)) {

                // For "/dir/IMG_1.JPG", fileExt is "IMG_1.JPG" and ext is "JPG", which matches the
                // JPEG branch regardless of case.
                String fileExt = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                String ext = fileExt.substring(fileExt.lastIndexOf(".") + 1);
                FileOutputStream fOut = new FileOutputStream(imagePath);
                if (ext.equalsIgnoreCase("png")) {
                    // Quality 100 is ignored for PNG and means maximum quality for JPEG.
                    bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } else if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg")) {
                    bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }

                out.flush();
                out.close();

            }
            // Frees the bitmap's pixel memory once it has been written.
            bitmapOrg.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    @Override
    public void onDialogConfirmAction(View view, String key_type) {
        // The confirm action opens the gallery for the image tied to the key. "ERROR_AND_FINISH"
        // comes from the update-success message and closes the host activity.
        switch (key_type) {
            case "USER_IMAGE_KEY":
                checkPermissionForGallery(USER_GALLERY_IMAGE);
                break;
            case "_LICENSE_IMAGE":
                checkPermissionForGallery(LICENSE_GALLERY_IMAGE);
                break;
            case "_PROOF_IMAGE":
                checkPermissionForGallery(PROOF_GALLERY_IMAGE);
                break;
            case "ERROR_AND_FINISH":
                ((Activity) mContext).finish();
                break;
            default:
                if (error_dialog != null) {
                    error_dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onDialogCancelAction(View view, String key_type) {
        // The cancel action opens the camera for the image tied to the key. Any other key only
        // closes the error dialog.
        switch (key_type) {
            case "USER_IMAGE_KEY":
                checkPermissionForCamera(USER_CAMERA_IMAGE);
                break;
            case "_LICENSE_IMAGE":
                checkPermissionForCamera(LICENSE_CAMERA_IMAGE);
                break;
            case "_PROOF_IMAGE":
                checkPermissionForCamera(PROOF_CAMERA_IMAGE);
                break;
            default:
                if (error_dialog != null) {
                    error_dialog.dismiss();
                }
        }
    }

    @Override
    public void success(String tag, Object... data) {
        // Dismisses the progress dialog first, for every tag.
        mDialogClass.dismissProgressDialog();
        switch (tag) {
            case "USER_IMAGE_KEY":
                // Image tags expect the uploaded URL as a String in data[0]. It becomes the new
                // value, so the next Update sends it, and the view is refreshed.
                if (data != null && data.length > 0 && data[0] instanceof String) {
                    newUserImageurl = (String) data[0];
                    updateImage();
                }
                break;
            case "_PROOF_IMAGE":
                if (data != null && data.length > 0 && data[0] instanceof String) {
                    newProofImageUrl = (String) data[0];
                    updateProofImage();
                }
                break;
            case "_LICENSE_IMAGE":
                if (data != null && data.length > 0 && data[0] instanceof String) {
                    newLicenceImageUrl = (String) data[0];
                    updateLicenseImage();

                }
                break;
            case "UPDATE_USER_DETAILS":
                // The update response text is shown with the "ERROR_AND_FINISH" key, so confirming
                // the dialog finishes the screen.
                if (data != null && data.length > 0 && data[0] instanceof String) {
                    String userResponse = (String) data[0];
                    showMessage("ERROR_AND_FINISH", new CalculatorsAndFormaters().firstLetterCaps(userResponse));
                }
                break;
        }
    }

    private void updateProofImage() {
        // Shows the new proof image, with the upload placeholder until it loads.
        Glide.with(mContext).asBitmap()
                .placeholder(R.drawable.upload_image)
                .load(newProofImageUrl)
                .into(mInsuranceImageView);
    }

    private void updateLicenseImage() {
        // Shows the new licence image, with the upload placeholder until it loads.
        Glide.with(mContext).asBitmap()
                .placeholder(R.drawable.upload_image)
                .load(newLicenceImageUrl)
                .into(mDrivingLicenseImageView);
    }

    @Override
    public void failed(String tag, Object... errorData) {
        mDialogClass.dismissProgressDialog();
        switch (tag) {
            case "USER_IMAGE_KEY":
            case "_LICENSE_IMAGE":
            case "_PROOF_IMAGE":
            case "UPDATE_USER_DETAILS":
                // Only a String in errorData[0] is shown, capitalised by
                // firstLetterCapsInWholeSentence. Otherwise the progress dialog closes with no
                // message.
                if (errorData != null && errorData.length != 0 && errorData[0] instanceof String) {
                    String msg = (String) errorData[0];
                    msg = new CalculatorsAndFormaters().firstLetterCapsInWholeSentence(msg);
                    showMessage(msg);
                }
                break;

        }
    }

    private void updateImage() {
        // Uses Glide.with(this), so the load follows the fragment's lifecycle. Unlike the first
        // load, it applies the circle crop without the border transform.
        Glide.with(this).asBitmap()
                .placeholder(R.drawable.profileimg)
                .load(newUserImageurl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mProfileImageIV);
    }

    @Override
    public void validationError(String tag, String message) {
        mDialogClass.dismissProgressDialog();
        switch (tag) {
            case "USER_IMAGE_KEY":
            case "_LICENSE_IMAGE":
            case "_PROOF_IMAGE":
            case "UPDATE_USER_DETAILS":
                // A null or empty message closes the progress dialog with nothing shown.
                if (message != null && !message.isEmpty()) {
                    showMessage(message);
                }
                break;
        }
    }

    /**
     * Inner task that holds the fragment. It shrinks the image file until it fits
     * GlobalConstants.FILE.IMAGE_SIZE, rotates it when asked, then builds the multipart upload on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class backgroundImageResizeUpload extends AsyncTask<Boolean, Boolean, Boolean> {
        /**
         * Starts as the source path and is replaced by each path decodeFileImage returns. It
         * shadows the outer mImageURL.
         */
        private String mImageURL;
        /**
         * True for crop results, which are rotated here, and false for camera shots, which were
         * already rotated.
         */
        private boolean mCheckRotation;
        /**
         * One of the six image codes, which picks the upload tag in onPostExecute.
         */
        private int request_code;

        backgroundImageResizeUpload(String mImageURL, boolean mCheckRotation, int request_Code) {
            this.mImageURL = mImageURL;
            this.mCheckRotation = mCheckRotation;
            this.request_code = request_Code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogClass.showProgressDialog(mContext);
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            boolean status = false;
            // A null or empty path leaves status false, so onPostExecute shows the generic error.
            if (mImageURL != null && !mImageURL.isEmpty()) {
                mImageFile = new File(mImageURL);
                Uri mImageUri = new UtilFile().getUri(mContext, mImageFile);
                // First shrink pass, run only when the file behind the resolved Uri is larger than
                // IMAGE_SIZE.
                if (mImageUri != null && mImageUri.getPath() != null && !mImageUri.getPath().isEmpty())
                    if ((new File(mImageUri.getPath()).length()) > GlobalConstants.FILE.IMAGE_SIZE) {
                        mImageURL = ScalingUtil.decodeFileImage(mImageURL, GlobalConstants.FILE.IMAGE_DESIRED_SIZE, GlobalConstants.FILE.IMAGE_DESIRED_SIZE);
                        mImageFile = new File(mImageURL);
                        mImageUri = new UtilFile().getUri(mContext, mImageFile);
                    }

                // Loops until the file fits, so it ends only once decodeFileImage yields a file at
                // or below IMAGE_SIZE.
                while (mImageFile.length() > GlobalConstants.FILE.IMAGE_SIZE) {
                    mImageURL = ScalingUtil.decodeFileImage(mImageURL, GlobalConstants.FILE.IMAGE_DESIRED_SIZE, GlobalConstants.FILE.IMAGE_DESIRED_SIZE);
                    mImageFile = new File(mImageURL);
                    mImageUri = new UtilFile().getUri(mContext, mImageFile);

                }
                Bitmap bitmap = null;
                try {
                    // Uses ImageDecoder on API 29 and up and MediaStore.getBitmap below. A decode
                    // failure falls back to a thumbnail, and a failed fallback leaves bitmap null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(mContext.getContentResolver(), mImageUri));
                    } else {
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mImageUri);
                    }


                } catch (Exception ex) {
                    try {
                        bitmap = UtilFile.getThumbnail(mImageUri, mContext);
                    } catch (Exception ignore) {
                    }


                }
                // With rotation on, a null bitmap leaves status false and the upload is aborted.
                // With rotation off, status is true whether or not decoding worked.
                if (mCheckRotation) {
                    if (bitmap != null) {
                        Bitmap rotatedBitmap = MediaHandler.rotateImageIfRequired(bitmap, mContext, mImageUri);
                        // mImageFile now points at the file written from the rotated bitmap.
                        mImageFile = new UtilFile().getFileImage(rotatedBitmap);
                        status = true;
                    }
                } else status = true;

                // Final size check after rotation, using the same shrink loop.
                while (mImageFile.length() > GlobalConstants.FILE.IMAGE_SIZE) {
                    mImageURL = ScalingUtil.decodeFileImage(mImageURL, GlobalConstants.FILE.IMAGE_DESIRED_SIZE, GlobalConstants.FILE.IMAGE_DESIRED_SIZE);

                    mImageFile = new File(mImageURL);

                    mImageUri = new UtilFile().getUri(mContext, mImageFile);
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean isUploadable) {
            super.onPostExecute(isUploadable);

            // Uploads only when the task reported success and a file exists. The progress dialog
            // stays open with an uploading message until a presenter callback closes it.
            if (isUploadable && mImageFile != null) {
                mDialogClass.updateProgressDialogMessage(ResourceHandler.getString(R.string.image_uploading));
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), mImageFile);
                // Sends the file under the form field "file", using the file's own name.
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", mImageFile.getName(), requestFile);
                // Gallery and camera codes for the same image map to one tag, which the presenter
                // returns in success or failed.
                switch (request_code) {
                    case USER_GALLERY_IMAGE:
                    case USER_CAMERA_IMAGE:
                        mEditProfilePresenterInterface.handleUploaduserProfilePic(fileToUpload, "USER_IMAGE_KEY");
                        break;
                    case PROOF_GALLERY_IMAGE:
                    case PROOF_CAMERA_IMAGE:
                        mEditProfilePresenterInterface.handleUploaduserProfilePic(fileToUpload, "_PROOF_IMAGE");
                        break;

                    case LICENSE_GALLERY_IMAGE:
                    case LICENSE_CAMERA_IMAGE:
                        mEditProfilePresenterInterface.handleUploaduserProfilePic(fileToUpload, "_LICENSE_IMAGE");
                        break;
                }
            } else {
                // Any failed preparation closes the progress dialog and shows the generic error.
                mDialogClass.dismissProgressDialog();
                showMessage(MyApplication.getApplication().getString(R.string.something_went_wrong));
            }

        }
    }
}
