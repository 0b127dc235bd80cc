/*
 * Binds a banner item from JSON to three String fields: an id, a picture URL and an active URL.
 * Each stays null when its key is absent, and the accessors are plain getters and setters.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class BannerEntity extends Entity {
    @SerializedName("activeUrl")
    private String activeUrl;
    @SerializedName("id")
    private String id;
    @SerializedName("picUrl")
    private String picUrl;

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
