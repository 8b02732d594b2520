/*
 * A single call that lets a view ask for an order's details by its id.
 */
package com.dorvito.fanclaundry.modules.orderdetails.presenter;

public interface OrderItemDetails {
    void handleOrderDetails(String orderId);
}
