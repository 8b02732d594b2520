package com.dorvito.fanclaundry.modules.settings.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

import java.util.List;

/**
 * App settings: legal texts, contact entries and the company address. data is a list, and only
 * its first entry is read.
 */
public class SettingModel extends BaseModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private List<Legal> legal;
        private List<Contact> contact;
        private Address address;

        public List<Legal> getLegal() {
            return legal;
        }

        public List<Contact> getContact() {
            return contact;
        }

        public Address getAddress() {
            return address;
        }
    }

    /**
     * One legal text: title such as "PRIVACY_POLICY", value the HTML text.
     */
    public static class Legal {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One contact entry: title "PhoneNo", "email" or "website", and its value.
     */
    public static class Contact {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The company address; geo is [longitude, latitude].
     */
    public static class Address {
        private List<Double> geo;
        private String streetAddress;
        private String locality;
        private String subLocality;
        private String region;
        private String country;
        private String postalCode;

        public List<Double> getGeo() {
            return geo;
        }

        public String getStreetAddress() {
            return streetAddress;
        }

        public String getLocality() {
            return locality;
        }

        public String getSubLocality() {
            return subLocality;
        }

        public String getRegion() {
            return region;
        }

        public String getCountry() {
            return country;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }
}
