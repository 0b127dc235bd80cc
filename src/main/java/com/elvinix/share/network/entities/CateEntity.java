/*
 * A read-only holder that Gson fills from the id, name and logoUrl keys; it has no setters, so its
 * values come only from parsing.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A first-level category shown on the home page.
 */
public class CateEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("logoUrl")
    private String logoUrl;

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }
}
