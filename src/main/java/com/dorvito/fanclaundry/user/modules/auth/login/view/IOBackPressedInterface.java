/*
 * Single-method callback for handing a back press to an implementer.
 */
package com.dorvito.fanclaundry.user.modules.auth.login.view;

public interface IOBackPressedInterface {
    void onBackPressed();
}
