/*
 * Holds a single recent address string, which is set once in the constructor and read through its
 * getter.
 */
package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model;

public class RecentAddressDataBeans {
    private String  recentAddress;

    public RecentAddressDataBeans(String recentAddress) {
        this.recentAddress = recentAddress;
    }

    public String getRecentAddress() {
        return recentAddress;
    }
}
