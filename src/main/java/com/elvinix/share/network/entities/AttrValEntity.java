/*
 * Gson fills the id and value from their SerializedName keys, while the selection flag is changed
 * only through setSelected.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One value of an AttributeEntity. isSelected is local.
 */
public class AttrValEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("value")
    private String value;
    /**
     * Has no annotation; it starts false and is changed only through setSelected.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
