/*
 * Gson fills the id and name from their keys, and the selection flag is changed only through
 * setSelected.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A first-level category of the filter picker. isSelected is local.
 */
public class FirstCateEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Starts false for every parsed entry.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
