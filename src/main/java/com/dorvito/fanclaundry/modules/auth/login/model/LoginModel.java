package com.dorvito.fanclaundry.modules.auth.login.model;

import com.dorvito.fanclaundry.modules.base_model.BaseModel;

/**
 * Login and sign-up verification response. Status and message come from BaseModel; the session
 * token is in the nested data object. The whole model is stored as "login_data".
 */
public class LoginModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The "data" object; token is the bare access token, without the "Bearer " prefix.
     */
    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
