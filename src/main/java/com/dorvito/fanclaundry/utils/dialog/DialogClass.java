package com.dorvito.fanclaundry.utils.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvito.fanclaundry.R;

/**
 * Builds the app's dialogs. Built dialogs are returned not yet shown. One progress dialog is kept
 * per instance.
 */
public class DialogClass {

    private ProgressDialog mProgressDialog;

    /**
     * A dialog with the given layout. Each view id may be 0 for none:
     * cancelViewId and closeViewId report onDialogCancelAction, confirmViewId reports
     * onDialogConfirmAction, each with tag. A non-empty cancelText, confirmText or message is set
     * on the cancel, confirm or message view when that view is a TextView.
     */
    public Dialog setCompleteCustomDialog(Context context, DialogInterface dialogInterface, String tag,
                                          int layoutId, int cancelViewId, int confirmViewId,
                                          int messageViewId, int closeViewId,
                                          String cancelText, String confirmText, String message,
                                          boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setText(dialog, messageViewId, message);
        setText(dialog, cancelViewId, cancelText);
        setText(dialog, confirmViewId, confirmText);

        if (cancelViewId != 0) {
            dialog.findViewById(cancelViewId).setOnClickListener(view -> dialogInterface.onDialogCancelAction(view, tag));
        }
        if (closeViewId != 0) {
            dialog.findViewById(closeViewId).setOnClickListener(view -> dialogInterface.onDialogCancelAction(view, tag));
        }
        if (confirmViewId != 0) {
            dialog.findViewById(confirmViewId).setOnClickListener(view -> dialogInterface.onDialogConfirmAction(view, tag));
        }
        return dialog;
    }

    /**
     * A two-button chooser: title, an optional message, the negative button (onDialogCancelAction)
     * and the positive button (onDialogConfirmAction). Unlike the custom dialogs, it closes itself
     * when either button is clicked.
     */
    public Dialog setDefaultDialog(Context context, DialogInterface dialogInterface, String tag, String title,
                                   String negativeText, String positiveText, boolean cancelable, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable)
                .setNegativeButton(negativeText, (dialog, which) ->
                        dialogInterface.onDialogCancelAction(((AlertDialog) dialog).getButton(which), tag))
                .setPositiveButton(positiveText, (dialog, which) ->
                        dialogInterface.onDialogConfirmAction(((AlertDialog) dialog).getButton(which), tag));
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /**
     * Shows a non-cancelable progress dialog, unless this instance's one is already showing.
     */
    public void showProgressDialog(Context context) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getString(R.string.progress_dialog_message));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void updateProgressDialogMessage(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    private void setText(Dialog dialog, int viewId, String text) {
        if (viewId != 0 && text != null && !text.isEmpty()) {
            View view = dialog.findViewById(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }
}
