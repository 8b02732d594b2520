package com.dorvito.fanclaundry.modules.settings.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Notification setting of this device, as read or just updated.
 */
public class NotificationModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Boolean isNotificationEnable;

        public Boolean getIsNotificationEnable() {
            return isNotificationEnable;
        }
    }
}
