package com.dorvito.fanclaundry.user.modules.feedback.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Feedback already given for an order. Both fields of data stay null when nothing was given.
 */
public class FeedbackModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Double ratingValue;
        private String body;

        public Double getRatingValue() {
            return ratingValue;
        }

        public String getBody() {
            return body;
        }
    }
}
