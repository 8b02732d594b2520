/*
 * Holds one service entry as Gson maps it from JSON. A Service carries its id, a nested Service_
 * with the service's own id, name and ETA, a Price with an amount and units, and its own ETA.
 * @SerializedName binds each field to its JSON key. @Expose keeps the field in when Gson is set to
 * skip fields without that mark. The classes are plain holders with getters and setters and no
 * checks.
 */
package com.dorvito.fanclaundry.modules.orderdetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceModel {
    /**
     * Service is an inner class, so each instance belongs to an outer ServiceModel; Price and
     * Service_ are static and stand alone.
     */
    public class Service {
        @Expose
        @SerializedName("_id")
        private String id;
        @Expose
        @SerializedName("_service")
        private Service_ service;
        @Expose
        @SerializedName("price")
        private Price price;
        /**
         * This is a boxed Double, so a missing or null "ETA" key leaves it null, and any caller
         * that unboxes it must check first.
         */
        @Expose
        @SerializedName("ETA")
        private Double eTA;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public Service_ getService() {
            return service;
        }
        public void setService(Service_ service) {
            this.service = service;
        }
        public Price getPrice() {
            return price;
        }
        public void setPrice(Price price) {
            this.price = price;
        }
        public Double getETA() {
            return eTA;
        }
        public void setETA(Double eTA) {
            this.eTA = eTA;
        }
    }
    /**
     * Nothing here ties the amount to its units or checks either value; a missing key leaves that
     * field null.
     */
    public static class Price {
        @Expose
        @SerializedName("totalAmount")
        private Double totalAmount;
        @Expose
        @SerializedName("units")
        private String units;
        public Double getTotalAmount() {
            return totalAmount;
        }
        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }
        public String getUnits() {
            return units;
        }
        public void setUnits(String units) {
            this.units = units;
        }
    }

    public static class Service_ {
        @Expose
        @SerializedName("_id")
        private String id;
        @Expose
        @SerializedName("serviceName")
        private String serviceName;
        /**
         * This ETA is separate from the outer Service's ETA; each is read from an "ETA" key at its
         * own level of the JSON.
         */
        @Expose
        @SerializedName("ETA")
        private Double eTA;
        public Double getETA() {
            return eTA;
        }

        public void setETA(Double eTA) {
            this.eTA = eTA;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

    }
}
