package com.dorvito.fanclaundry.user.modules.promocode.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of promo codes. data is the list of codes.
 */
public class PromoCodeDataBeans extends BaseModel {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One promo code: name is the code the user applies. An empty Datum, with no id, is the
     * adapter's loading placeholder.
     */
    public static class Datum {
        @SerializedName("_id")
        private String id;
        private String name;
        private String description;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
