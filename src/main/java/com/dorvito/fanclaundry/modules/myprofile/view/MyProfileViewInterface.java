/*
 * Declares the two callbacks a profile view receives: loaded profile data, or an error message
 * with a failure status.
 */
package com.dorvito.fanclaundry.modules.myprofile.view;

import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;

public interface MyProfileViewInterface {
   void loginSuccess(String tag, MyProfileResponse myProfileResponse);

   void loginFailed(String tag, String errorMessage, String failStatus);
}
