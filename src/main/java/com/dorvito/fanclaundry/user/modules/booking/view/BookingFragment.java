/*
 * Specialises the shared booking list screen for the user app: it titles the host toolbar "My
 * Orders" and turns row clicks into actions. A click carries an action label and an order id.
 * "Order Details" and "Feedback" open the user app's CommonActivity with the order id as extras,
 * while "Cancel" stores the id and shows a yes/no dialog. Confirming that dialog dismisses it,
 * shows a progress dialog and asks the inherited booking presenter to cancel the stored order, so
 * the id saved on click must still be in mOrderId when the confirm callback runs.
 */
package com.dorvito.fanclaundry.user.modules.booking.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvito.fanclaundry.activities.CommonActivity;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;

public class BookingFragment extends com.dorvito.fanclaundry.modules.booking.view.BookingFragment {

    /**
     * Set on every non-null click, before the action is chosen, and read later by
     * onDialogConfirmAction.
     */
    private String mOrderId;

    @Override
    public void onAttach( @NonNull Context context) {
        super.onAttach(context);
        // Stores the context in the inherited field that init, onClick and the dialogs all use.
        mContext =context;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Only a CommonActivity host has a toolbar title to set here; any other host is left
        // unchanged.
        if (mContext instanceof CommonActivity) {
            ((CommonActivity) mContext).setToolBarText("My Orders");
        }
    }


    @Override
    public void onClick(View view, int click_position, Object... objData) {

        super.onClick(view, click_position, objData);
        // objData[0] is the action label and objData[1] the order id, so a non-null array needs at
        // least two entries, and three for Feedback; a null array does nothing.
        if (objData != null) {
            mOrderId = objData[1].toString();
            switch (objData[0].toString()) {
                case "Order Details":
                    Intent intent = new Intent(mContext, com.dorvito.fanclaundry.user.activities.CommonActivity.class);
                    intent.putExtra("Title", "Order Details");
                    intent.putExtra("FragmentTag", "Order Details");
                    intent.putExtra("Fragment Data", objData[1].toString());
                    mContext.startActivity(intent);
                    break;
                case "Feedback":
                    Intent feedbackIntent = new Intent(mContext, com.dorvito.fanclaundry.user.activities.CommonActivity.class);
                    feedbackIntent.putExtra("Title", "Feedback");
                    feedbackIntent.putExtra("FragmentTag", "Feedback");
                    feedbackIntent.putExtra("Fragment Data", mOrderId);
                    // The third entry is passed along as the fragment key only for feedback.
                    feedbackIntent.putExtra("Fragment Key", objData[2].toString());
                    mContext.startActivity(feedbackIntent);
                    break;
                case "Cancel":
                    // Drops any dialog still held, so only one dialog is open at a time.
                    if (error_dialog != null) {
                        error_dialog.dismiss();
                    }

                    // The key given here is the one onDialogConfirmAction switches on to cancel
                    // the order.
                    error_dialog = mDialogClass.setCompleteCustomDialog
                        (mContext, this, "cancel_order_key",
                            R.layout.double_button_dialog, R.id.tv_cancel, R.id.tv_ok, 0,
                         R.id.cancel_dialog, "NO", "YES", "",
                          false);

                    TextView tvText = error_dialog.findViewById(R.id.tv_dialog_first_text);
                    tvText.setText(R.string.are_you_sure_want_to_cancel_order);

                    // The NO button is rewired to dismiss through onDialogCancelAction with the
                    // same key.
                    error_dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                        onDialogCancelAction(v, "cancel_order_key");
                    });
                    error_dialog.show();
                    break;
            }
        }
    }

    @Override
    public void onDialogConfirmAction( View view,  String key) {
        if (error_dialog.isShowing()) {
            error_dialog.dismiss();
        }

        switch (key) {
            case "cancel_order_key":
                 // A fresh DialogClass is made only when an order id is stored; otherwise the
                 // inherited instance shows the progress dialog.
                 if (mOrderId!=null && !mOrderId.isEmpty()) {
                     mDialogClass = new DialogClass();
                 }
                mDialogClass.showProgressDialog(mContext);
                mBookingPresenter.handleCancelOrder(mOrderId);
                break;

        }
    }

    @Override
    public void onDialogCancelAction( View view,  String key) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }
}
