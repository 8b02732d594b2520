/*
 * Declares the call that asks for one page of promo codes matching a search text.
 */
package com.dorvito.fanclaundry.user.modules.promocode.presenter;

public interface PromoCodeInterFace {
    void getPromoCodeApi(String search, String page, String limit);

}
