/*
 * Declares the single entry point a view calls to request a password change.
 */
package com.dorvito.fanclaundry.modules.auth.changepassword.presenter;

public interface ChangePasswordPresenterInterface {
	void handleChangePassword(String oldPassword, String newPassword, String confirmPassword);
}
