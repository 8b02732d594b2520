/*
 * Holds three display strings for one service (its type, its estimated time and its price), set
 * only in the constructor and read back through getters.
 */
package com.dorvito.fanclaundry.user.modules.chooseservices.model;

public class ChooseServicesDataBean {
    private String serviceType;

    private String serviceEta;

    private String servicePrice;

    public ChooseServicesDataBean(String serviceType, String serviceEta, String servicePrice) {
        this.serviceType = serviceType;
        this.serviceEta = serviceEta;
        this.servicePrice = servicePrice;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceEta() {
        return serviceEta;
    }

    public String getServicePrice() {
        return servicePrice;
    }
}
