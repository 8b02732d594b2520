/*
 * Declares the logout action a home presenter must offer.
 */
package com.dorvito.fanclaundry.ui.home.presenter;

public interface HomeActivityInterface {
    public void logout();
}
