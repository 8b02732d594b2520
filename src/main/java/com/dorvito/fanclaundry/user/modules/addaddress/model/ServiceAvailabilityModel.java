package com.dorvito.fanclaundry.user.modules.addaddress.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Service-area check for a postal code. data is present only where the area is served and holds
 * the delivery charge there.
 */
public class ServiceAvailabilityModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private DeliveryCharge deliveryCharge;

        public DeliveryCharge getDeliveryCharge() {
            return deliveryCharge;
        }
    }

    public static class DeliveryCharge {
        private Double totalAmount;

        public Double getTotalAmount() {
            return totalAmount;
        }
    }
}
