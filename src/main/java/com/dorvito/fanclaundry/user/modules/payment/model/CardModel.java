package com.dorvito.fanclaundry.user.modules.payment.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's saved cards. data is the list of cards.
 */
public class CardModel extends BaseModel {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One card, with the number, holder and expiry as they were added.
     */
    public static class Datum {
        @SerializedName("_id")
        private String id;
        private String number;
        private String holder;
        private Expire expire;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getHolder() {
            return holder;
        }

        public Expire getExpire() {
            return expire;
        }
    }

    /**
     * Expiry month ("MM") and year ("yyyy").
     */
    public static class Expire {
        private String month;
        private String year;

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }
}
