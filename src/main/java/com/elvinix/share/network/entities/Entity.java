package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the response entities: the status pair of the server's envelope.
 */
public class Entity {
    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("statusText")
    private String statusText;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
