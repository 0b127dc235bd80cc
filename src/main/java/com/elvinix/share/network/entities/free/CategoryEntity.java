/*
 * Gson fills the id and name of one tab from their keys; it has no setters.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;

/**
 * One category tab of the free activity.
 */
public class CategoryEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
