package com.dorvito.fanclaundry.utils.dialog;

import android.view.View;

/**
 * Callbacks of the dialogs DialogClass builds. tag is the key the dialog was built with. The
 * dialogs do not close themselves on these clicks; the receiver dismisses them.
 */
public interface DialogInterface {

    /**
     * The confirm (ok / positive) button was clicked.
     */
    void onDialogConfirmAction(View view, String tag);

    /**
     * The cancel (negative) button or the close view was clicked.
     */
    void onDialogCancelAction(View view, String tag);
}
