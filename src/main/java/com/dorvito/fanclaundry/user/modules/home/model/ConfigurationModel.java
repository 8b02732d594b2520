package com.dorvito.fanclaundry.user.modules.home.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Service configuration: the window in which no pickup can be booked, and why.
 */
public class ConfigurationModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * startDate and endDate are timestamps in the form "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"; both null
     * means no blackout.
     */
    public static class Data {
        private String startDate;
        private String endDate;
        private String reason;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getReason() {
            return reason;
        }
    }
}
