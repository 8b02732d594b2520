/*
 * Maps the profile reply onto nested plain objects that Gson fills by field name, with the JSON
 * key "_id" mapped to id. The classes have getters only, so their values come solely from
 * deserialization. Any key missing from the JSON leaves its field null, and missing lists stay
 * null rather than empty.
 */
package com.dorvito.fanclaundry.modules.myprofile.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user's profile. The whole response is cached as "USER_DETAILS".
 */
public class MyProfileResponse extends BaseModel {

    /**
     * Null when the reply has no "data" object, so callers must check it before reading any nested
     * field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Without this annotation Gson would look for a key named "id", and the server's "_id"
         * would leave the field null.
         */
        @SerializedName("_id")
        private String id;
        private Name name;
        private String picture;
        private Contact contact;
        /**
         * Both lists are null, not empty, when the keys are absent, so a null check is needed
         * before iterating.
         */
        private List<Address> address;
        private List<Document> document;

        public String getId() {
            return id;
        }

        public Name getName() {
            return name;
        }

        /**
         * URL of the profile picture.
         */
        public String getPicture() {
            return picture;
        }

        public Contact getContact() {
            return contact;
        }

        public List<Address> getAddress() {
            return address;
        }

        public List<Document> getDocument() {
            return document;
        }
    }

    public static class Name {
        private String firstName;
        private String lastName;
        /**
         * Read as sent; this class does not build it from firstName and lastName.
         */
        private String completeName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getCompleteName() {
            return completeName;
        }
    }

    public static class Contact {
        private String email;
        private String phone;

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * One address of the user; geo is [longitude, latitude].
     */
    public static class Address {
        private String type;
        /**
         * Index 0 is longitude and index 1 latitude: [10.5, 20.25] gives longitude 10.5 and
         * latitude 20.25. The entries are boxed Doubles, so unboxing a null entry throws.
         */
        private List<Double> geo;
        private String streetAddress;
        private String locality;
        private String subLocality;
        private String region;
        private String country;
        private String postalCode;
        /**
         * Arrives as one string next to the separate parts; nothing here joins or checks them
         * against each other.
         */
        private String completeAddress;

        public String getType() {
            return type;
        }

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

        public String getCompleteAddress() {
            return completeAddress;
        }
    }

    /**
     * An uploaded document: type and image URL.
     */
    public static class Document {
        private String type;
        private String image;

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }
}
