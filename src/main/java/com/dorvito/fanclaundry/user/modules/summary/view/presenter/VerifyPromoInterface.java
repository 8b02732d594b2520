/*
 * Contract for starting a promo-code check, which SummaryPresenter implements.
 */
package com.dorvito.fanclaundry.user.modules.summary.view.presenter;

public interface VerifyPromoInterface {

    void verifyCoupon(String coupon, String oldCartValue, String units);
}
