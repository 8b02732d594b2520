package com.dorvito.fanclaundry.user.modules.home.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Cart count response: data is the number of items in the cart.
 */
public class CartCountModel extends BaseModel {

    private Integer data;

    public Integer getData() {
        return data;
    }
}
