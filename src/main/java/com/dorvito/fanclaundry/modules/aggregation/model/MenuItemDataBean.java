/*
 * Holds two int resource ids, set once in the constructor with no setters: one drawn as a menu
 * row's image, one as its title.
 */
package com.dorvito.fanclaundry.modules.aggregation.model;

public class MenuItemDataBean {

    private int mMenuItemImage;
    private int mMenuItemTitle;

    public MenuItemDataBean(int mMenuItemImage, int mMenuItemTitle) {
        this.mMenuItemImage = mMenuItemImage;
        this.mMenuItemTitle = mMenuItemTitle;
    }

    public int getmMenuItemImage() {
        return mMenuItemImage;
    }

    public int getmMenuItemTitle() {
        return mMenuItemTitle;
    }


}
