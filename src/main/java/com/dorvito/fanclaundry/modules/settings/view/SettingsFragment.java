/*
 * Shows the settings screen: privacy policy and terms rows that open CommonActivity and, only in
 * the user app, a notification switch backed by SettingPresenter. onViewCreated runs init, setData
 * and setClickListener in that order, so the first server request and the default unchecked state
 * are set before the switch listener exists. Presenter replies come back through onSuccess and
 * onFailed, which close the progress dialog and either update the switch or show one error dialog.
 * The switch's view tag marks changes made by code: while it is non-null, the listener sends no
 * update and clears the tag instead.
 */
package com.dorvito.fanclaundry.modules.settings.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.activities.CommonActivity;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.settings.model.NotificationModel;
import com.dorvito.fanclaundry.modules.settings.presenter.SettingPresenter;
import com.dorvito.fanclaundry.utils.ValidationsClass;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class SettingsFragment extends Fragment implements View.OnClickListener , CommonViewInterface, DialogInterface {

    private AppCompatImageView mTermConditionIV, mPrivacyPolicyIV;
    private View mTermConditionLayout, mPrivacyPolicyLayout;
    private RelativeLayout mNotificationLayout;
    /**
     * Set in onAttach, which runs before onViewCreated, so init and the click handlers can use it
     * for dialogs and intents.
     */
    private Context mContext;
    private CustomTextView mTermConditionTV;
    private CustomTextView mPrivacyPolicyTV;
    private CustomTextView mNotificationTV;
    private CustomTextView mTvInfo;
    private SwitchCompat mSbNotification;
    private View mNotificationBelowView;
    private ViewStub mNotificationViewStub;
    /**
     * mDialogClass and mPresenter are created in init only when MyApplication.isUserApp() is true
     * and stay null otherwise, which is why the switch listener checks mPresenter.
     */
    private DialogClass mDialogClass;
    /**
     * Holds the error dialog being shown, so a new error replaces it and the dialog callbacks can
     * close it.
     */
    private Dialog error_dialog;
    private SettingPresenter mPresenter;

    public SettingsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragments_settings, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An empty Animation of zero length replaces any transition animation, so the fragment
        // appears and leaves at once whatever nextAnim asks for.
        Animation a = new Animation() {
        };
        a.setDuration(0);
        return a;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        init(v);
        setData();
        setClickListener();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void init(View v) {
        mNotificationViewStub=v.findViewById(R.id.notification_view_stub);
        // The notification row lives in a ViewStub that is inflated here in every build so its
        // views can be looked up; setData later hides it when it is not needed.
        View notificationView=mNotificationViewStub.inflate();
        mPrivacyPolicyLayout = v.findViewById(R.id.privacy_policy_layout);
        mNotificationBelowView = v.findViewById(R.id.notification_view);
        mTermConditionLayout = v.findViewById(R.id.term_conditions_layout);
        mNotificationTV = notificationView.findViewById(R.id.notification_text_view);
        mNotificationLayout = notificationView.findViewById(R.id.notification_view_layout);
        mSbNotification = notificationView.findViewById(R.id.notification_switch_bt);
        // Both rows reuse one layout, so each text and image view is found inside its own row by
        // the shared ids.
        mTermConditionTV = mTermConditionLayout.findViewById(R.id.setting_text_view);
        mPrivacyPolicyTV = mPrivacyPolicyLayout.findViewById(R.id.setting_text_view);
        mTermConditionIV = mTermConditionLayout.findViewById(R.id.setting_image_view);
        mPrivacyPolicyIV = mPrivacyPolicyLayout.findViewById(R.id.setting_image_view);
        // The status request starts with a progress dialog, which onSuccess or onFailed for
        // get_notification_key closes.
        if (MyApplication.isUserApp()) {
            mDialogClass = new DialogClass();
            mDialogClass.showProgressDialog(mContext);
            mPresenter = new SettingPresenter(this);
            mPresenter.getNotificationStatus();
        }
    }

    private void setData() {
        mNotificationTV.setText(R.string.notifications);
        // Runs before the listener is attached, so this default sends no update; the server value
        // arrives later through onSuccess.
        mSbNotification.setChecked(false);

        mPrivacyPolicyTV.setText(R.string.privacy_policy);
        mTermConditionTV.setText(R.string.term_condition);
        mPrivacyPolicyIV.setImageResource(R.drawable.right__arrow);
        mTermConditionIV.setImageResource(R.drawable.right__arrow);
    if(MyApplication.isUserApp()){
        // After inflation a ViewStub passes setVisibility on to the view it inflated, so this
        // shows or hides the notification row itself.
        mNotificationViewStub.setVisibility(View.VISIBLE);
        mNotificationBelowView.setVisibility(View.VISIBLE);
    }else {
        mNotificationViewStub.setVisibility(View.GONE);
        mNotificationBelowView.setVisibility(View.GONE);
    }
    }

    private void setClickListener() {
        mPrivacyPolicyLayout.setOnClickListener(this);
        mTermConditionLayout.setOnClickListener(this);
        mSbNotification.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // A null tag means the user flipped the switch, so the new value is sent behind a
            // progress dialog; a non-null tag means code set it, e.g. the server reports true
            // while the switch is off, so the tag is cleared and nothing is sent.
            if(mPresenter!=null &&  mSbNotification.getTag()==null) {
                mDialogClass.showProgressDialog(mContext);
                mPresenter.updateNotificationStatus(isChecked);
            }else mSbNotification.setTag(null);
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.notification_view_layout:
                saveSwitchValue();
                break;
            case R.id.privacy_policy_layout:
                // Both rows open CommonActivity with the same text as Title and FragmentTag; only
                // that text differs between them.
                intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("Title", "Privacy Policy");
                intent.putExtra("FragmentTag", "Privacy Policy");
                mContext.startActivity(intent);
                break;
            case R.id.term_conditions_layout:
                intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("Title", "Terms & Conditions");
                intent.putExtra("FragmentTag", "Terms & Conditions");
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Sends the switch's current state as the wanted value, and only when the network check
     * passes.
     */
    private void saveSwitchValue() {
        mDialogClass.showProgressDialog(mContext);
        ValidationsClass validationsClass=new ValidationsClass();
        if (validationsClass.isNetworkConnected()) {
            if(mSbNotification.isChecked())
            mPresenter.updateNotificationStatus(true);
            else mPresenter.updateNotificationStatus(false);
        }
    }

    /**
     * on success
     *
     * @param Tag    from  Api call as identifier
     * @param object any custom object
     */
    @Override
    public void onSuccess(String Tag, Object... object) {
        // The progress dialog is closed for every tag, before the payload is checked.
        mDialogClass.dismissProgressDialog();
        if (Tag.equals("get_notification_key")) {
            // Only a single NotificationModel.Data payload is applied. A null isNotificationEnable
            // leaves the switch unchanged. Showing the server state sends no update.
            if (object != null && object.length == 1 && object[0] instanceof NotificationModel.Data) {
                NotificationModel.Data data=(NotificationModel.Data)object[0];
                if(data.getIsNotificationEnable()!=null && data.getIsNotificationEnable()!=mSbNotification.isChecked()) {
                        setNotifSwitchStatus(data.getIsNotificationEnable(),true);
                }

            }
        } else if (Tag.equals("update_notification_key")) {
            // The server's stored value wins: if it differs from the switch, the switch is set to
            // it with a tag so no new update is sent, e.g. the user turns it on, the server
            // answers false, and the switch goes back off.
            if (object != null &&
                    object.length == 1 &&
                    object[0] instanceof NotificationModel.Data) {
                NotificationModel.Data data=(NotificationModel.Data)object[0];
                if(data.getIsNotificationEnable()!=null) {
                    boolean notif = data.getIsNotificationEnable();
                    if(notif!= mSbNotification.isChecked())
                        setNotifSwitchStatus(notif,notif);
                    // The switch already matches here, so this setChecked changes nothing and does
                    // not call the listener.
                    mSbNotification.setChecked(data.getIsNotificationEnable());
                }

            }
        }
    }

    /**
     * on failed
     *
     * @param Tag    from  Api call as identifier
     * @param object any custom object
     */
    @Override
    public void onFailed(String Tag, Object... object) {
        mDialogClass.dismissProgressDialog();
        // Only the first payload element is shown to the user; without one, the generic text.
        String errorMessage = object[0] == null ? MyApplication.getApplication().getString(R.string.something_went_wrong) : object[0].toString();
        switch (Tag) {
            case "update_notification_key":
                // A failed update moves the switch back to its state before the toggle, tagged so
                // that no new update is sent. The tag is cleared after, for a failure reported
                // from within the listener (offline), where the switch does not call it again.
                setNotifSwitchStatus(!mSbNotification.isChecked(),true);
                mSbNotification.setTag(null);

                break;
            case "get_notification_key":

                break;
        }

        // Every failure, whatever the tag, ends in the error dialog with the chosen text.
        showErrorDialog(errorMessage);
    }

    /**
     * Sets the tag before the state so the listener, which setChecked calls only when the state
     * really changes, treats the change as made by code. Callers pass only a value that differs
     * from the current state. With an equal value the listener would not run, the tag would stay
     * set, and the next user toggle would send nothing.
     */
    private void setNotifSwitchStatus(boolean b,Object meta_data)
    {   mSbNotification.setTag(meta_data);
        mSbNotification.setChecked(b);
    }
    private void showErrorDialog(String error) {
        // Any earlier error dialog is closed first, so at most one is shown and error_dialog
        // refers to it.
        if (error_dialog != null)
            error_dialog.dismiss();
        // Built from the single_button_dialog layout with this fragment as the DialogInterface, so
        // its button presses come back to onDialogConfirmAction and onDialogCancelAction.
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this, "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", error, false);
        error_dialog.show();
    }

    /**
     * for dialog confirm click
     *
     * @param Tag from  Api call as identifier
     */
    @Override
    public void onDialogConfirmAction(View view, String Tag) {
        // Both dialog actions only close the error dialog; nothing is retried.
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    /**
     * for dialog cancel click
     *
     * @param Tag from  Api call as identifier
     */
    @Override
    public void onDialogCancelAction(View view, String Tag) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }
}
