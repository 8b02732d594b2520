package com.dorvito.fanclaundry.modules.editprofile.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Image upload response: "data" is the URL of the stored image.
 */
public class UploadImageModel extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }
}
