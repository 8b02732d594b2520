package com.dorvito.fanclaundry.modules.booking.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Reply to an order cancellation. data holds the updated order; callers only check that it is
 * present, so it is kept as whatever JSON the server sends.
 */
public class CancelOrderModel extends BaseModel {

    private Object data;

    public Object getData() {
        return data;
    }
}
