/*
 * Shows a contact screen with four tappable rows for email, phone, address and website, filled by
 * a contact-details request sent through SettingPresenter as soon as the view is built. Android
 * calls onAttach first, which stores the Context that init, the progress dialog and the click
 * handlers use; onViewCreated then runs init, setData and setListener in that order. The presenter
 * answers through onSuccess or onFailed, which dismiss the progress dialog and switch between the
 * main layout and the error layout. A tap on a row hands that row's shown text to UtilFile, and a
 * tap on the retry text repeats the request.
 */
package com.dorvito.fanclaundry.modules.contactus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.activities.CommonActivity;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.settings.model.SettingModel;
import com.dorvito.fanclaundry.modules.settings.presenter.SettingPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.UtilFile;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;

import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener for the rows and the retry text, CommonViewInterface for the
 * presenter's answers, and DialogInterface for the error dialog's buttons.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener, CommonViewInterface, DialogInterface {

    private View mMailContactView, mPhoneNoContactView, mAddressContactView, mWebsiteContactView;
    /**
     * Each of these is the custom_text_view inside one row; init replaces its id with a VIEW_ID
     * value.
     */
    private TextView mMailContactTV, mPhonNoContactTV, mAddressContactTV, mWebsiteContactTV;
    private AppCompatImageView mMailContactIV, mPhoneNoContactIV, mAddressContactIV, mWebsiteContactIV,
            mContactImageView, mMailRightIv, mPhoneRightIv, mAddressRightIv;
    private Context mContext;
    private UtilFile utilFile;
    private DialogClass mDialogClass;
    /**
     * These two layouts are shown alternately: the main layout after a success, the error layout
     * after a failure.
     */
    private NestedScrollView mMainLayout, mErrorInfoLayout;
    private TextView mTvInfo;
    /**
     * Holds the dialog last shown, so it can be dismissed before a new one replaces it and from
     * the dialog callbacks.
     */
    private Dialog error_dialog;
    /**
     * Filled from the address geo list in onSuccess, longitude from index 0 and latitude from
     * index 1.
     */
    private double mLong, mLat;
    /**
     * Rebuilt from the address parts on each successful load and then shown in the address row.
     */
    private String mContactAddress = "";
    List<SettingModel.Contact> contact ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contactus, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setData();
        setListener();
    }

    /**
     * Listeners go on the whole row layouts, not the text views, and this must run after init has
     * assigned them.
     */
    private void setListener() {
        mMailContactView.setOnClickListener(this);
        mPhoneNoContactView.setOnClickListener(this);
        mAddressContactView.setOnClickListener(this);
        mWebsiteContactView.setOnClickListener(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation keeps the default no-op transform, and with duration 0 the
        // fragment appears and leaves with no visible transition.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here, before onViewCreated runs, so init's CommonActivity check and the progress
        // dialog have a Context.
        mContext = context;
    }

    private void init(View view) {
        utilFile = new UtilFile();
        mMailContactView = view.findViewById(R.id.contact_mail_layout);
        mPhoneNoContactView = view.findViewById(R.id.contact_phone_number_layout);
        mAddressContactView = view.findViewById(R.id.contact_address_layout);
        mWebsiteContactView = view.findViewById(R.id.contact_website_layout);

        mContactImageView = view.findViewById(R.id.image_view);

        // All four rows share the same child ids, so each child is looked up inside its own row,
        // and setId then gives each text view its own VIEW_ID value.
        mMailContactTV = mMailContactView.findViewById(R.id.custom_text_view);
        mMailContactTV.setId(GlobalConstants.VIEW_ID.EMAIL_ADDRESS);
        mPhonNoContactTV = mPhoneNoContactView.findViewById(R.id.custom_text_view);
        mPhonNoContactTV.setId(GlobalConstants.VIEW_ID.CONTACT_NO);
        mAddressContactTV = mAddressContactView.findViewById(R.id.custom_text_view);
        mAddressContactTV.setId(GlobalConstants.VIEW_ID.ADDRESS);
        mWebsiteContactTV = mWebsiteContactView.findViewById(R.id.custom_text_view);
        mWebsiteContactTV.setId(GlobalConstants.VIEW_ID.WEBSITE_ADDRESS);

        mMailContactIV = mMailContactView.findViewById(R.id.custom_image_view);
        mMailRightIv = mMailContactView.findViewById(R.id.right_icon);
        mPhoneNoContactIV = mPhoneNoContactView.findViewById(R.id.custom_image_view);
        mPhoneRightIv = mPhoneNoContactView.findViewById(R.id.right_icon);
        mAddressContactIV = mAddressContactView.findViewById(R.id.custom_image_view);
        mAddressRightIv = mAddressContactView.findViewById(R.id.right_icon);
        mWebsiteContactIV = mWebsiteContactView.findViewById(R.id.custom_image_view);
        AppCompatImageView mWebsiteRightIv = mWebsiteContactView.findViewById(R.id.right_icon);

        // The right-hand icon is made visible on every row.
        mMailRightIv.setVisibility(View.VISIBLE);
        mPhoneRightIv.setVisibility(View.VISIBLE);
        mAddressRightIv.setVisibility(View.VISIBLE);
        mWebsiteRightIv.setVisibility(View.VISIBLE);

        mMailContactTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        mAddressContactTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        mWebsiteContactTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        mPhonNoContactTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.MEDIUM));
        // The size is in sp, the default unit of TextView.setTextSize(float).
        mPhonNoContactTV.setTextSize(14);
        mAddressContactTV.setTextSize(14);
        mWebsiteContactTV.setTextSize(14);
        mMailContactTV.setTextSize(14);

        // The toolbar title is set only when the host is a CommonActivity; any other host keeps
        // its own title.
        if (mContext instanceof CommonActivity) {
            ((CommonActivity) mContext).setToolBarText("Contact us");
        }

        mDialogClass = new DialogClass();

        mMainLayout = view.findViewById(R.id.main_layout);
        mErrorInfoLayout = view.findViewById(R.id.error_info_layout);
        mTvInfo = view.findViewById(R.id.tv_info);
        ((TextView) mErrorInfoLayout.findViewById(R.id.custom_text_view)).setText(ResourceHandler.getString(R.string.retry));
        mErrorInfoLayout.findViewById(R.id.custom_text_view).setOnClickListener(this);
        // The id is changed after the listener is set, and onClick matches this exact value to
        // retry, so both use VIEW_ID.RETRY.
        mErrorInfoLayout.findViewById(R.id.custom_text_view).setId(GlobalConstants.VIEW_ID.RETRY);

        // The request starts last, so mDialogClass and the layouts that the callbacks touch
        // already exist.
        getContactUsData();

    }

    private void setData() {

        // Only the fixed images are set here; the row texts come from onSuccess.
        mContactImageView.setImageResource(R.drawable.contact_img);
        mAddressContactIV.setImageResource(R.drawable.mape);
        mMailContactIV.setImageResource(R.drawable.email);
        mWebsiteContactIV.setImageResource(R.drawable.website);
        mPhoneNoContactIV.setImageResource(R.drawable.call);
    }

    @Override
    public void onClick(View v) {
        // Row taps arrive with their layout ids because the listeners sit on the layouts; the
        // retry text arrives with VIEW_ID.RETRY.
        switch (v.getId()) {
            case R.id.contact_mail_layout:
                // Passes whatever the row currently shows, so after an empty value from the server
                // that is the n\a placeholder.
                utilFile.openEmail(mContext, Objects.requireNonNull(mMailContactTV.getText().toString()));
                break;
            case R.id.contact_phone_number_layout:
                utilFile.openDialerForCall(mContext, Objects.requireNonNull(mPhonNoContactTV.getText().toString()));
                break;
            case R.id.contact_address_layout:
                utilFile.openAddressInGoogleMap(mContext, Objects.requireNonNull(mAddressContactTV.getText().toString()));
                break;
            case R.id.contact_website_layout:
                utilFile.openURLInBrowser(mContext, Objects.requireNonNull(mWebsiteContactTV.getText().toString()));
                break;
            case GlobalConstants.VIEW_ID.RETRY:
                getContactUsData();
                break;
        }
    }

    private void getContactUsData() {
        // The progress dialog opens before the request and is dismissed in both onSuccess and
        // onFailed.
        mDialogClass.showProgressDialog(mContext);
        new SettingPresenter(this).getContactDetails();
    }

    @Override
    public void onSuccess(String apiType, Object... data) {
        // The progress dialog is dismissed and the main layout shown for every apiType, before the
        // check for "legal".
        mDialogClass.dismissProgressDialog();
        mMainLayout.setVisibility(View.VISIBLE);
        mErrorInfoLayout.setVisibility(View.GONE);
        if (apiType.equals("legal")) {
            // Only a single argument that is a List is accepted; the cast is unchecked and only
            // the first element of the list is read.
            if (data != null && data.length == 1 && data[0] instanceof List<?>) {
                List<SettingModel.Data> list = (List<SettingModel.Data>) data[0];

                if (list.get(0).getContact() != null) {
                    for (SettingModel.Contact contact: list.get(0).getContact()){
                        if (contact.getValue() != null && !contact.getValue().isEmpty()){
                            // Titles are matched case-sensitively against "PhoneNo", "email" and
                            // "website", and any other title is skipped; the address row is filled
                            // from getAddress instead.
                            switch (contact.getTitle()) {
                                case "PhoneNo":
                                    mPhonNoContactTV.setText(contact.getValue());
                                    break;
                                case "email":
                                    mMailContactTV.setText(contact.getValue());
                                    break;
                                case "website":
                                    mWebsiteContactTV.setText(contact.getValue());
                                    break;
                            }
                        } else if ("PhoneNo".equals(contact.getTitle())) {
                            // An entry with no value shows n\a in its own field only.
                            mPhonNoContactTV.setText("n\\a");
                        } else if ("email".equals(contact.getTitle())) {
                            mMailContactTV.setText("n\\a");
                        } else if ("website".equals(contact.getTitle())) {
                            mWebsiteContactTV.setText("n\\a");
                        }
                    }
                }

                    if (list.get(0).getAddress() != null) {

                        if (list.get(0).getAddress().getGeo() != null) {
                            // The geo list is read as longitude at index 0 and latitude at index
                            // 1.
                            mLong = list.get(0).getAddress().getGeo().get(0);
                            mLat = list.get(0).getAddress().getGeo().get(1);
                        }

                        // Build the address from scratch so repeated loads don't append to the previous one
                        mContactAddress = "";

                        // Each later part is prefixed with a comma and followed by a space, so
                        // street "12 Main", locality "Town" and country "IN" give "12 Main ,Town
                        // ,IN " before trimming.
                        if (list.get(0).getAddress().getStreetAddress() != null && !list.get(0).getAddress().getStreetAddress().isEmpty()) {
                            mContactAddress = mContactAddress +
                                    list.get(0).getAddress().getStreetAddress() + " ";
                        }

                        if (list.get(0).getAddress().getLocality() != null && !list.get(0).getAddress().getLocality().isEmpty()) {
                            mContactAddress = mContactAddress + "," + list.get(0).getAddress().getLocality() + " ";
                        }

                        if (list.get(0).getAddress().getSubLocality() != null && !list.get(0).getAddress().getSubLocality().isEmpty()) {
                            mContactAddress = mContactAddress + "," + list.get(0).getAddress().getSubLocality() + " ";
                        }

                        if (list.get(0).getAddress().getRegion() != null && !list.get(0).getAddress().getRegion().isEmpty()) {
                            mContactAddress = mContactAddress + "," + list.get(0).getAddress().getRegion() + " ";
                        }

                        if (list.get(0).getAddress().getCountry() != null && !list.get(0).getAddress().getCountry().isEmpty()) {
                            mContactAddress = mContactAddress + "," + list.get(0).getAddress().getCountry() + " ";
                        }

                        if (list.get(0).getAddress().getPostalCode() != null && !list.get(0).getAddress().getPostalCode().isEmpty()) {
                            // The postal code ends with a period instead of a space, so with it
                            // the example above becomes "12 Main ,Town ,IN ,560001.".
                            mContactAddress = mContactAddress + "," + list.get(0).getAddress().getPostalCode() + ".";
                        }

                        // Trimming removes the trailing space left when the postal code is absent.
                        mContactAddress = mContactAddress.trim();

                        mAddressContactTV.setText(mContactAddress);
                    } else
                        mAddressContactTV.setText("n\\a");
            }
        }

    }

    @Override
    public void onFailed(String apiType, Object... data) {
        mDialogClass.dismissProgressDialog();
        // A null first argument becomes "", which leads to the generic something_went_wrong
        // message below.
        String response = data[0] == null ? "" : data[0].toString();
        // Failures for any other apiType only dismiss the progress dialog.
        if (apiType.equals("legal")) {
            // Both branches end with the error layout visible, since showErrorDialog also hides
            // the main layout.
            if (response != null && !response.isEmpty()) {
                mMainLayout.setVisibility(View.GONE);
                mErrorInfoLayout.setVisibility(View.VISIBLE);
                showErrorDialog(response);
            } else {
                showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
            }
        }
    }

    @Override
    public void onDialogConfirmAction(View view, String Tag) {

        // Both dialog buttons only close the dialog; a new request is made only through the retry
        // text in the error layout.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }

    }

    @Override
    public void onDialogCancelAction(View view, String Tag) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }

    }

    public void showErrorDialog(String message) {
        // The message goes both to the error layout's mTvInfo and to the dialog, so it stays
        // visible after the dialog is closed.
        mMainLayout.setVisibility(View.GONE);
        mErrorInfoLayout.setVisibility(View.VISIBLE);
        mTvInfo.setText(message);
        // The previous dialog is dismissed first so that only the newest error dialog stays open.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }

        // Passing this fragment as the DialogInterface routes the dialog's button presses back to
        // onDialogConfirmAction and onDialogCancelAction.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, ContactUsFragment.this, "",
                R.layout.single_button_dialog, R.id.iv_cancel_dialog,
                R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog,
                "", "ok", message, false);
        error_dialog.show();
    }
}
