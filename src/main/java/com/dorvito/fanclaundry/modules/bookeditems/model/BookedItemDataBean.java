/*
 * Immutable row holder for one booked item, with image, name and quantity all set in the
 * constructor.
 */
package com.dorvito.fanclaundry.modules.bookeditems.model;

public class BookedItemDataBean {
    /**
     * Drawable resource id, which BookedItemFragment hands to ImageView.setImageResource; the
     * quantity stays as text.
     */
    private int bookedItemImage;
    private String bookedItemName;
    private String bookedItemQuantity;

    public BookedItemDataBean(int bookedItemImage, String bookedItemName, String bookedItemQuantity) {
        this.bookedItemImage = bookedItemImage;
        this.bookedItemName = bookedItemName;
        this.bookedItemQuantity = bookedItemQuantity;
    }

    public int getBookedItemImage() {
        return bookedItemImage;
    }

    public String getBookedItemName() {
        return bookedItemName;
    }

    public String getBookedItemQuantity() {
        return bookedItemQuantity;
    }
}
