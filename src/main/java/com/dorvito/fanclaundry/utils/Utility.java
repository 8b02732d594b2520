package com.dorvito.fanclaundry.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;

public class Utility {

    /**
     * Sends the local "LOGOUT_CAST" broadcast with the server's message as "MESSAGE". The home
     * screen listens for it and returns to the login screen.
     */
    public void logoutWithBCast(String message) {
        Intent intent = new Intent(GlobalConstants.BROADCAST_ACTIONS.LOGOUT_CAST);
        intent.putExtra(GlobalConstants.INTENT_KEY.MESSAGE, message);
        LocalBroadcastManager.getInstance(MyApplication.getApplication()).sendBroadcast(intent);
    }

    /**
     * True for a click within 500 ms of the last accepted one. An accepted click stores its time
     * in the shared GlobalConstants.LAST_CLICK_TIME_STAMP.
     */
    public boolean isInValidClick() {
        if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK) {
            return true;
        }
        GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();
        return false;
    }

    public void showToast(String message) {
        Toast.makeText(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard from the focused view of the activity, if there is one.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
