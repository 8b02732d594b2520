package com.dorvito.fanclaundry.user.modules.chooseservices.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;

import java.util.List;

/**
 * Services offered for one product. The whole model is cached as "all_services_data".
 */
public class ChooseServicesModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ServiceModel.Service> services;

        public List<ServiceModel.Service> getServices() {
            return services;
        }
    }
}
