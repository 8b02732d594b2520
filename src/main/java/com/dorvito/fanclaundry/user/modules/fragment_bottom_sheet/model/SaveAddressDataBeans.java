package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

import java.util.List;

/**
 * The user's saved addresses. data is the list of addresses.
 */
public class SaveAddressDataBeans extends BaseModel {

    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One saved address: type is its label, e.g. "HOME".
     */
    public static class Datum {
        private String type;
        private String formattedAddress;

        public String getType() {
            return type;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }
    }
}
