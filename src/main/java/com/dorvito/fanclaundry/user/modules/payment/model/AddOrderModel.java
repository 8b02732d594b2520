package com.dorvito.fanclaundry.user.modules.payment.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Create-order response. data holds the created order; callers only check that it is present, so
 * it is kept as whatever JSON the server sends.
 */
public class AddOrderModel extends BaseModel {

    private Object data;

    public Object getData() {
        return data;
    }
}
