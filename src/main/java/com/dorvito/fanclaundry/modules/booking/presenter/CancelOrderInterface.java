/*
 * Single request to cancel one order by its id.
 */
package com.dorvito.fanclaundry.modules.booking.presenter;

public interface CancelOrderInterface {
    void handleCancelOrder(String orderId);
}
