/*
 * Paged order-list requests: skip, limit, a status filter and a reply key.
 */
package com.dorvito.fanclaundry.modules.booking.presenter;

public interface BookingOrderViewInterface {
    void handleGetOrderList(int skip, int limit, String status, String key);
    void handleGetUpcomingOrderList(int skip, int limit, String status, String key);
}
