/*
 * Can be parsed by Gson from its id and name keys or built locally with its setters, and the
 * selection flag is changed only through setSelected.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A third-level category (platform) of the filter picker. isSelected is local.
 */
public class PlatformEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Starts false for both parsed and locally built entries.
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
