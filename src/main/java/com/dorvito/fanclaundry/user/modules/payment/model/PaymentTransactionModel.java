package com.dorvito.fanclaundry.user.modules.payment.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Stripe charge response: data is the charge, with its id and its balance transaction id.
 */
public class PaymentTransactionModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        @SerializedName("balance_transaction")
        private String balanceTransaction;

        public String getId() {
            return id;
        }

        public String getBalanceTransaction() {
            return balanceTransaction;
        }
    }
}
