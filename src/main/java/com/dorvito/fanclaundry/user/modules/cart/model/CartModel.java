package com.dorvito.fanclaundry.user.modules.cart.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cart response of the fetch, add-item and remove-item calls. Status and message come from
 * BaseModel; the cart is in the nested data object, which is also cached as "ADD_CART_DATA".
 */
public class CartModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The cart. Its items have the same shape as an order's items.
     */
    public static class Data {
        @SerializedName("_id")
        private String id;
        private String status;
        private String paymentStatus;
        private Boolean paymentMode;
        private String taxType;
        private List<OrderDetailsModel.Item> items;
        private TotalPrice totalPrice;
        private Tax tax;
        private ServiceModel.Price deliveryCharge;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setPaymentStatus(String paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        /**
         * True when the cart is to be paid by card before the order is placed.
         */
        public Boolean getPaymentMode() {
            return paymentMode;
        }

        /**
         * "FLAT" when tax.totalAmount is an amount; anything else means it is a percentage.
         */
        public String getTaxType() {
            return taxType;
        }

        public List<OrderDetailsModel.Item> getItems() {
            return items;
        }

        public TotalPrice getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(TotalPrice totalPrice) {
            this.totalPrice = totalPrice;
        }

        public Tax getTax() {
            return tax;
        }

        public void setTax(Tax tax) {
            this.tax = tax;
        }

        public ServiceModel.Price getDeliveryCharge() {
            return deliveryCharge;
        }
    }

    /**
     * Sum of the items' prices: totalAmount and units, as in ServiceModel.Price.
     */
    public static class TotalPrice extends ServiceModel.Price {
    }

    /**
     * Tax: totalAmount and units, as in ServiceModel.Price.
     */
    public static class Tax extends ServiceModel.Price {
    }
}
