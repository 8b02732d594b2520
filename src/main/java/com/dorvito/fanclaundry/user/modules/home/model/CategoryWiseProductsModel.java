package com.dorvito.fanclaundry.user.modules.home.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Products grouped by category for the home screen. The groups are in data.result.
 */
public class CategoryWiseProductsModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }
    }

    /**
     * One category group: id is the category's id, data its products.
     */
    public static class Result {
        @SerializedName("_id")
        private String id;
        private Category category;
        private List<Datum> data;

        public String getId() {
            return id;
        }

        public Category getCategory() {
            return category;
        }

        public List<Datum> getData() {
            return data;
        }
    }

    public static class Category {
        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * One product; image is a URL. An empty Datum, with no id, is the adapter's loading
     * placeholder.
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
