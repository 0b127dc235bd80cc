/*
 * Gson fills five keys, and the selection flag is changed only through setSelected.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;

/**
 * One resource of the free activity. percentage is the share already claimed (0-100);
 * isSelected is local.
 */
public class ResourceEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("logoUrl")
    private String logoUrl;

    /**
     * An int percent, so for example 75 is three quarters claimed; it is 0 when the key is
     * missing.
     */
    @SerializedName("percentage")
    private int percentage;

    /**
     * False when the key is missing.
     */
    @SerializedName("prize")
    private boolean prize;

    /**
     * Starts false for every parsed entry.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isPrize() {
        return prize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
