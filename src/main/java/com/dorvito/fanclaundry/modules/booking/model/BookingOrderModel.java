package com.dorvito.fanclaundry.modules.booking.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the order list. Status and message come from BaseModel; data is the list of orders.
 */
public class BookingOrderModel extends BaseModel {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One order row. An empty Datum, with no id, is the adapter's loading placeholder.
     */
    public static class Datum {
        @SerializedName("_id")
        private String id;
        private String user;
        private String status;
        private String orderType;
        private String pickupDate;
        private ServiceModel.Price totalPrice;
        private ServiceModel.Price additionalPrice;
        private OrderDetailsModel.Address shopAddress;

        public String getId() {
            return id;
        }

        /**
         * Id of the user who placed the order.
         */
        public String getUser() {
            return user;
        }

        public String getStatus() {
            return status;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPickupDate() {
            return pickupDate;
        }

        public ServiceModel.Price getTotalPrice() {
            return totalPrice;
        }

        public ServiceModel.Price getAdditionalPrice() {
            return additionalPrice;
        }

        public OrderDetailsModel.Address getShopAddress() {
            return shopAddress;
        }
    }
}
