/*
 * Gson base for responses, holding the JSON status and message fields; a missing status reads as
 * false.
 */
package com.dorvito.fanclaundry.modules.base_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseModel {
    private String ERROR_MESSAGE = "Something went wrong";
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    protected String message;



    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Falls back to the "Something went wrong" text when message is null or empty, so callers get
     * readable text instead of null or blank.
     */
    public String getMessage() {

        if (message != null && !message.isEmpty()) {
            return message;
        } else {
            return ERROR_MESSAGE;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
