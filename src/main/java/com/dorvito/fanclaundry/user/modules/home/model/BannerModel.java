package com.dorvito.fanclaundry.user.modules.home.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

import java.util.List;

/**
 * Home banners. data is the list of banners.
 */
public class BannerModel extends BaseModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One banner; image is a URL.
     */
    public static class Data {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
