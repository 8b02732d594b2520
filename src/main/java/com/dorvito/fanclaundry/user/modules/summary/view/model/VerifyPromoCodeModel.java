/*
 * Holds the parsed reply of the promo-code check: Gson fills the nested data object from the JSON
 * keys named in the annotations, and the getStatus and getMessage calls the presenter makes on it
 * come from BaseModel.
 */
package com.dorvito.fanclaundry.user.modules.summary.view.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;

public class VerifyPromoCodeModel extends BaseModel {

    @SerializedName("data")
    @Expose
    private VerifyPromoCodeModel.Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public class Data {

        @SerializedName("discountAmount")
        @Expose
        private Double discountAmount;
        /**
         * The old cart value is kept as text, while the discount and the new cart value are parsed
         * as numbers; a null wrapper means the key was absent from the reply.
         */
        @SerializedName("oldCartValue")
        @Expose
        private String oldCartValue;
        @SerializedName("newCartValue")
        @Expose
        private Double newCartValue;

        public Double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(Double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getOldCartValue() {
            return oldCartValue;
        }

        public void setOldCartValue(String oldCartValue) {
            this.oldCartValue = oldCartValue;
        }

        public Double getNewCartValue() {
            return newCartValue;
        }

        public void setNewCartValue(Double newCartValue) {
            this.newCartValue = newCartValue;
        }
    }

}
