package com.dorvito.fanclaundry.user.modules.home.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of categories. data is the list of categories.
 */
public class AllCategoryModel extends BaseModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One category; image is a URL. An empty Data, with no id, is the adapter's loading
     * placeholder.
     */
    public static class Data {
        @SerializedName("_id")
        private String id;
        private String categoryName;
        private String image;

        public String getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImage() {
            return image;
        }
    }
}
