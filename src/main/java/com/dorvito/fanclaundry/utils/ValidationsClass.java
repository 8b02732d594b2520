/*
 * Checks network state and input shape before requests. Each check returns false for null input
 * rather than throwing.
 */
package com.dorvito.fanclaundry.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.dorvito.fanclaundry.applications.MyApplication;

/**
 * Input rules the presenters check before calling the server.
 */
public class ValidationsClass {

    private static final int MIN_PASSWORD_LENGTH = 8;

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String email) {
        // The check ignores leading and trailing spaces, but the caller still holds the untrimmed
        // text.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * At least 8 characters ("password_character").
     */
    public boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Digits only, between minLength and maxLength of them (both inclusive).
     */
    public boolean isValidPhone(String phone, int minLength, int maxLength) {
        // matches() requires the whole string to be digits, so "+", spaces or an empty string
        // fail. With limits 10 and 12, "0123456789" passes.
        return phone != null && phone.matches("[0-9]+")
                && phone.length() >= minLength && phone.length() <= maxLength;
    }
}
