/*
 * Parses the card-deletion reply with Gson, keeping only the deleted card's id from its "_id" key.
 */
package com.dorvito.fanclaundry.user.modules.payment.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Card deletion response: data is the deleted card.
 */
public class DeleteCardModel extends BaseModel {

    /**
     * Null when the reply carries no "data" object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("_id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
