package com.dorvito.fanclaundry.user.modules.payment.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Stripe token response: data is the token created for the card.
 */
public class PaymentTokenModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;

        public String getId() {
            return id;
        }
    }
}
