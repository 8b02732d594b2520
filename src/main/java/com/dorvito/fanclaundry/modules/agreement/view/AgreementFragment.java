/*
 * Shows one legal document as HTML text in a scrollable view. On view creation it takes a document
 * label from the SEND_DATA argument, or the read_me string when there are no arguments. It then
 * shows a progress dialog and asks SettingPresenter for document details. The callback tagged
 * "legal" maps the label to a backend title and renders the matching entry. A failure swaps the
 * main layout for an error panel and also opens a one-button dialog with the same message.
 * mContext comes from onAttach, which the fragment lifecycle runs before onViewCreated and so
 * before init.
 */
package com.dorvito.fanclaundry.modules.agreement.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.settings.model.SettingModel;
import com.dorvito.fanclaundry.modules.settings.presenter.SettingPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class AgreementFragment extends Fragment implements View.OnClickListener, CommonViewInterface,
        DialogInterface {

    private CustomTextView mTVAgreement, mTvInfo;
    /**
     * Holds the display label; onSuccess translates it into the backend title it searches for.
     */
    private String mDocumentType = "";
    private Context mContext;
    private Dialog error_dialog;
    private DialogClass mDialogClass;
    private NestedScrollView mErrorInfoLayout;
    private RelativeLayout mMainLayout;


    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aggrement, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A zero-length anonymous Animation replaces any enter or exit transition, so the fragment
        // appears and disappears at once whatever nextAnim asks for.
        Animation a = new Animation() {
        };
        a.setDuration(0);
        return a;
    }

    private void init(View mView) {

        mMainLayout = mView.findViewById(R.id.main_layout);
        mErrorInfoLayout = mView.findViewById(R.id.error_info_layout);
        mTvInfo = mView.findViewById(R.id.tv_info);
        String mFetcedDoc = ResourceHandler.getString(R.string.read_me);

        if (getArguments() != null) {
            // SEND_DATA is parsed as JSON into a String, so the argument must be a JSON-encoded
            // string literal such as "\"Privacy Policy\"" rather than the bare text.
            mFetcedDoc = new Gson().fromJson(getArguments().getString("SEND_DATA"), String.class);
        }

        mDocumentType = mFetcedDoc;
        mTVAgreement = mView.findViewById(R.id.agreement_text_view);
        // Lets the TextView scroll its own content.
        mTVAgreement.setMovementMethod(new ScrollingMovementMethod());
        mDialogClass = new DialogClass();
        // The dialog is dismissed in onSuccess only for the "legal" tag, and in onFailed for any
        // tag.
        mDialogClass.showProgressDialog(mContext);
        new SettingPresenter(this).getDocumentDetails();

        // Inter-word justification exists only from API 26, so older devices keep default
        // alignment.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTVAgreement.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    public void onSuccess(String mTag, Object... mObjects) {
        if (mTag.equals("legal")) {
            mDialogClass.dismissProgressDialog();
            // Any label outside the three cases, for example "Refund", keeps this terms default.
            String documentType = "TERMS_AND_CONDITIONS";
            switch (mDocumentType) {
                case "Terms & Conditions":
                    documentType = "TERMS_AND_CONDITIONS";
                    break;
                case "Privacy Policy":
                    documentType = "PRIVACY_POLICY";
                    break;
                case "Cancellation policy":
                    documentType = "CANCEL_POLICY";
                    break;
            }
            // Only a single-element payload holding a List is read. The element type is not
            // checked at runtime, and only the first Data entry's legal list is searched.
            if (mObjects != null && mObjects.length == 1 && mObjects[0] instanceof List) {
                List<SettingModel.Data> settingsList = (List<SettingModel.Data>) mObjects[0];
                if (settingsList.get(0).getLegal() != null && !settingsList.get(0).getLegal().isEmpty()) {
                    for (SettingModel.Legal legalData : settingsList.get(0).getLegal()) {
                        if (legalData != null && legalData.getTitle() != null && legalData.getValue() != null) {
                            // The title comparison ignores case. The break keeps the first match,
                            // and if nothing matches the text view is left unchanged.
                            if (legalData.getTitle().equalsIgnoreCase(documentType)) {
                                // The flags overload of fromHtml exists from API 24; older devices
                                // use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mTVAgreement.setText(Html.fromHtml(legalData.getValue(), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    mTVAgreement.setText(Html.fromHtml(legalData.getValue()));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(String mTag, Object... mObjects) {
        mDialogClass.dismissProgressDialog();
        // The first payload element is read before the tag is checked. A null element becomes "",
        // which selects the generic message below.
        String errorMessage = mObjects[0] == null ? "" : mObjects[0].toString();
        // Failures under other tags only dismiss the progress dialog.
        if (mTag.equals("legal")) {
            if (!errorMessage.isEmpty()) {
                showErrorDialog(errorMessage);
            } else {
                showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public void onDialogConfirmAction(View viewID, String action) {
        if (error_dialog != null) error_dialog.dismiss();
    }

    @Override
    public void onDialogCancelAction(View viewID, String action) {
        if (error_dialog != null) error_dialog.dismiss();
    }

    /**
     * The error panel replaces the main layout for good, and any dialog already open is dismissed
     * first so only one stays on screen.
     */
    public void showErrorDialog(String errorMessage) {
        mMainLayout.setVisibility(View.GONE);
        mErrorInfoLayout.setVisibility(View.VISIBLE);
        mTvInfo.setText(errorMessage);
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
        // This fragment is passed as the DialogInterface, so the dialog's actions come back to
        // onDialogConfirmAction and onDialogCancelAction, which both just close it.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, AgreementFragment.this, "",
                R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info,
                R.id.iv_cancel_dialog, "", "ok", errorMessage, false);
        error_dialog.show();
    }
}
