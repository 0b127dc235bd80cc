/*
 * Gson fills the id and name from their keys. The platform list and the show flag are attached
 * afterwards through their setters. toString prints the scalar fields only.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A second-level category (resource type) of the filter picker. The platform list and
 * isShowPlatform are filled locally.
 */
public class ResTypeEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Null until setPlatformEntityList is called, so callers must check before reading it.
     */
    private List<PlatformEntity> platformEntityList;
    /**
     * Starts false, so no platform list shows until it is set.
     */
    private boolean isShowPlatform;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PlatformEntity> getPlatformEntityList() {
        return platformEntityList;
    }

    public boolean isShowPlatform() {
        return isShowPlatform;
    }

    public void setPlatformEntityList(List<PlatformEntity> platformEntityList) {
        this.platformEntityList = platformEntityList;
    }

    public void setShowPlatform(boolean showPlatform) {
        isShowPlatform = showPlatform;
    }

    @Override
    public String toString() {
        // Leaves out the platform list and ends with ", ", e.g. "id: 3, name: Video,
        // isShowPlatform: false, ".
        return "id: " + id + ", name: " + name + ", isShowPlatform: " + isShowPlatform + ", ";
    }
}
