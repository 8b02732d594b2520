package com.dorvito.fanclaundry.user.modules.categoryselecteditem.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's products. The products are in data.data.
 */
public class CategorySelectedItemModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Datum> data;

        public List<Datum> getData() {
            return data;
        }
    }

    /**
     * One product. An empty Datum, with no id, is the adapter's loading placeholder.
     */
    public static class Datum {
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
}
