package com.dorvito.fanclaundry.modules.orderdetails.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One order as the server sends it. Status and message come from BaseModel; the order is in the
 * nested data object. Item is shared with the cart, which holds the same item records.
 */
public class OrderDetailsModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The order record. Every price is a ServiceModel.Price, so an absent amount stays null.
     */
    public static class Data {
        @SerializedName("_id")
        private String id;
        private String status;
        private String orderType;
        private String paymentStatus;
        private String createdAt;
        private boolean ischanged;
        private List<Item> items;
        private ServiceModel.Price totalPrice;
        private ServiceModel.Price additionalPrice;
        private ServiceModel.Price tax;
        private ServiceModel.Price deliveryCharge;
        private Address pickupAddress;
        private Address deliveryAddress;
        private Address shopAddress;
        private AgentDetails pickupAgentDetails;
        private AgentDetails deliveryAgentDetails;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        /**
         * True when the shop changed the order and the user has to confirm it.
         */
        public boolean getIschanged() {
            return ischanged;
        }

        public List<Item> getItems() {
            return items;
        }

        public ServiceModel.Price getTotalPrice() {
            return totalPrice;
        }

        public ServiceModel.Price getAdditionalPrice() {
            return additionalPrice;
        }

        public ServiceModel.Price getTax() {
            return tax;
        }

        public ServiceModel.Price getDeliveryCharge() {
            return deliveryCharge;
        }

        public Address getPickupAddress() {
            return pickupAddress;
        }

        public Address getDeliveryAddress() {
            return deliveryAddress;
        }

        public Address getShopAddress() {
            return shopAddress;
        }

        public AgentDetails getPickupAgentDetails() {
            return pickupAgentDetails;
        }

        public AgentDetails getDeliveryAgentDetails() {
            return deliveryAgentDetails;
        }
    }

    /**
     * One product line of an order or cart, with its chosen services.
     */
    public static class Item {
        @SerializedName("_id")
        private String id;
        private Product product;
        private Integer quantity;
        private String note;
        private List<ServiceModel.Service> service;

        public String getId() {
            return id;
        }

        public Product getProduct() {
            return product;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public String getNote() {
            return note;
        }

        public List<ServiceModel.Service> getService() {
            return service;
        }
    }

    /**
     * The product an item refers to; image is a URL.
     */
    public static class Product {
        @SerializedName("_id")
        private String id;
        private String productName;
        private String image;

        public String getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * An address as shown on screen.
     */
    public static class Address {
        private String formattedAddress;

        public String getFormattedAddress() {
            return formattedAddress;
        }
    }

    /**
     * The agent assigned to pick up or deliver the order.
     */
    public static class AgentDetails {
        private String picture;
        private Name name;
        private Contact contact;

        public String getPicture() {
            return picture;
        }

        public Name getName() {
            return name;
        }

        public Contact getContact() {
            return contact;
        }
    }

    public static class Name {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }

    public static class Contact {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
