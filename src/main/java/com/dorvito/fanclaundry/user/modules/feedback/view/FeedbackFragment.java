/*
 * Runs the feedback screen for one booking: it reads the booking and user ids from the arguments,
 * asks the presenter for any feedback already given, and sends the rating and text when the submit
 * button is tapped. The presenter answers through onSuccess and onFailed with a type string.
 * "GET_ALREADY_FEEDBACK" fills the form and locks the rating, and any other success carrying a
 * non-empty string counts as a submitted review and sets goBack. Every message appears in a
 * single-button dialog held in mDialog. Closing that dialog after a submission opens the orders
 * screen.
 */
package com.dorvito.fanclaundry.user.modules.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.feedback.model.FeedbackModel;
import com.dorvito.fanclaundry.user.modules.feedback.presenter.FeedbackPresenter;
import com.dorvito.fanclaundry.user.modules.feedback.presenter.FeedbackViewInterface;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.CustomRatingBar;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder;

public class FeedbackFragment extends Fragment implements CommonViewInterface, View.OnClickListener, DialogInterface {

    private NestedScrollView mErrorLayout;
    private CustomRatingBar mRatingBar;
    private CustomTextView mTvError, mFeedbackNameTV, mSubmitFeedbackBT;
    private AppCompatImageView mFeedBackProfileIV;
    private CustomEditText mEtFeedback;
    private LinearLayout mViewMainLayout;
    protected DialogClass mDialogClass;
    private Dialog mDialog;
    private Context mContext;
    private FeedbackViewInterface mFeedbackPresenterInterface;
    private String mBookingId, mUserId;
    /**
     * Starts as null and is set to false at the end of onViewCreated; it turns true only after a
     * submission is confirmed, and onDialogCancelAction reads it to decide whether to leave the
     * screen.
     */
    private Boolean goBack;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has to run first because setData, setDummyData and setClickListner use the views it
        // looks up; init also sends the request for existing feedback.
        init(view);
        setData();
        setDummyData();
        setClickListner();
        goBack=false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for Glide, the dialogs and the navigation intent, all of which need a Context after
        // attach.
        mContext = context;
    }

    private void setClickListner() {
        mSubmitFeedbackBT.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A zero-length animation replaces whatever nextAnim names, so entering and leaving this
        // fragment happens with no visible transition.
        Animation nextAnimation = new Animation() {
        };
        nextAnimation.setDuration(0);
        return nextAnimation;
    }

    private void init(View view) {
        mTvError = view.findViewById(R.id.tv_info);
        mFeedbackNameTV = view.findViewById(R.id.feedback_profile_name_text_view);
        mErrorLayout = view.findViewById(R.id.error_info_layout);
        mViewMainLayout = view.findViewById(R.id.main_layout);
        mFeedBackProfileIV = view.findViewById(R.id.feedback_image_view);
        View buttonView=view.findViewById(R.id.button_view);
        // The submit label sits inside the included button_view, so it is looked up within that
        // view; its id, custom_text_view, is the case onClick switches on.
        mSubmitFeedbackBT = buttonView.findViewById(R.id.custom_text_view);
        mRatingBar = view.findViewById(R.id.rating_bar);
        mEtFeedback = view.findViewById(R.id.et_feedback);
        mDialogClass = new DialogClass();
        mFeedbackPresenterInterface = new FeedbackPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each argument is a JSON-encoded string, the booking id under SEND_DATA_ONE and the
            // user id under SEND_DATA_TWO. With no arguments both stay null, and the null booking
            // id is still sent below.
            mBookingId = new Gson().fromJson(bundle.getString("SEND_DATA_ONE"), String.class);
            mUserId = new Gson().fromJson(bundle.getString("SEND_DATA_TWO"), String.class);
        }
        // The reply comes back through onSuccess with type "GET_ALREADY_FEEDBACK" or through
        // onFailed.
        mFeedbackPresenterInterface.getFeedBackDetails(mBookingId);
    }

    private void setDummyData() {
        // Resets the rating and name, then Glide loads the bundled profile image, crops it to a
        // circle and draws a 2-unit border around it.
        mRatingBar.setScore(0);
        mFeedbackNameTV.setText("");
        Glide.with(mContext)
                .asBitmap()
                .placeholder(R.mipmap.ic_launcher)
                .load(R.drawable.profileimg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff")))  //border attributes here
                .into(mFeedBackProfileIV);

    }

    private void setData() {
        mEtFeedback.setHint(R.string.please_enter_your_feedback);
        mSubmitFeedbackBT.setText(R.string.submit);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_text_view:
                // A fresh DialogClass replaces the one made in init before each submission;
                // onFailed later dismisses its progress dialog.
                mDialogClass = new DialogClass();
                // The text is trimmed and the score is rounded to the nearest whole number, so a
                // score of 3.5 is sent as 4.
                mFeedbackPresenterInterface.handleFeedback(mUserId, mBookingId, mEtFeedback.getText().toString().trim(), Math.round(mRatingBar.getScore()));
                break;
        }
    }


    @Override
    public void onSuccess(String type, Object... object) {
        // A null payload is ignored for every type, so no message is shown.
        if (object != null) {
            switch (type) {
                case "GET_ALREADY_FEEDBACK":
                    // If the payload is not a FeedbackModel.Data, only the generic error dialog
                    // appears and the form stays as it was.
                    if (object.length != 0 && object[0] instanceof FeedbackModel.Data) {
                        FeedbackModel.Data data = (FeedbackModel.Data) object[0];
                        mViewMainLayout.setVisibility(View.VISIBLE);
                        // A stored rating means feedback was already given, so the submit button
                        // is hidden and the bar is frozen; intValue drops any fraction of the
                        // stored value.
                        if (data.getRatingValue() != null) {
                            mSubmitFeedbackBT.setVisibility(View.GONE);
                            mRatingBar.setScore(data.getRatingValue().intValue());
                            mRatingBar.setEnabled(false);
                            mRatingBar.setScrollToSelect(false);
                        }
                        if (data.getBody() != null && !data.getBody().isEmpty()) {
                            mEtFeedback.setText(data.getBody());
                        }
                    }
                    else
                        showMessage(ResourceHandler.getString(R.string.something_went_wrong));
                    break;
                default:
                    // Every other type is treated as the reply to a submission. A single non-empty
                    // String confirms it and sets goBack, an empty String shows the generic error,
                    // and any other payload is ignored.
                    if (object.length == 1 && object[0] instanceof String) {
                        if (!object[0].toString().isEmpty()) {
                            showMessage(ResourceHandler.getString(R.string.thanks_for_feedback));
                            goBack = true;
                        }
                        else
                            showMessage(ResourceHandler.getString(R.string.something_went_wrong));
                    }
                    break;
            }

        }
    }

    @Override
    public void onFailed(String type, Object... object) {
        // The progress dialog is dismissed whatever the payload is; a message appears only when
        // the first value is a String, and its first letter is capitalised.
        mDialogClass.dismissProgressDialog();
        if (object != null && object.length != 0 && object[0] instanceof String) {
            showMessage(new CalculatorsAndFormaters().firstLetterCaps(object[0].toString()));
        }
    }

    private void showMessage(String message) {
        // A reply that arrives after the user left the screen has no window to show in.
        if (!isAdded()) return;
        // Only one message dialog is open at a time, because the previous one is dismissed before
        // it is replaced.
        if (mDialog != null)
            mDialog.dismiss();
        // Passing this fragment as the listener routes both the ok button and the cancel icon to
        // onDialogConfirmAction and onDialogCancelAction.
        mDialog = mDialogClass.setCompleteCustomDialog(mContext, this, "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info, R.id.iv_cancel_dialog, "", "ok", message, false);
        mDialog.show();
    }

    /**
     * Hides the form and shows the error panel with the given text.
     */
    private void showErrorLayout(String error) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mViewMainLayout.setVisibility(View.GONE);
        mTvError.setText(error);
    }

    @Override
    public void onDialogConfirmAction(View view, String dialogTag) {
        // Confirm and cancel behave the same way, so the ok button and the close icon both end in
        // the branch below.
        onDialogCancelAction(view, dialogTag);
    }

    @Override
    public void onDialogCancelAction(View view, String dialogTag) {
        // After a confirmed submission the user is sent to CommonActivity with the "My Orders"
        // tag. CLEAR_TOP closes any activities above an existing CommonActivity in the task.
        if (goBack) {
            Intent intent=new Intent(mContext, CommonActivity.class);
            intent.putExtra("FragmentTag", "My Orders");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Title", "Booking");
            mContext.startActivity(intent);

        }
        // Dismissed on both paths, so the dialog never stays behind the navigation.
        if (mDialog != null)
            mDialog.dismiss();
    }

}
