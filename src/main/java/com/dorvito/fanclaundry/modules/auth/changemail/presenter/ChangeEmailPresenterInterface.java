/*
 * Contract for requesting an email change from the new and current addresses.
 */
package com.dorvito.fanclaundry.modules.auth.changemail.presenter;

public interface ChangeEmailPresenterInterface {
    void handleChangeEmail(String newEmail, String previousEmail);
}
