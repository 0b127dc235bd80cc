/*
 * Represents one card bag in a user's list, read from JSON keys that differ from most field names
 * (expireTime, cardBagId, oldFlag, cardBagTitle, boughtTime, cardBagStatus). Dates stay as raw
 * Strings. The integer status becomes a boolean only when it is read through isResourceStatusFlag.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class CardEntity {
    @SerializedName("expireTime")
    private String expiredDate;
    @SerializedName("cardBagId")
    private String id;
    @SerializedName("oldFlag")
    private boolean isOldPlatformRes;
    @SerializedName("resourceLogoUrl")
    private String logoUrl;
    @SerializedName("cardBagTitle")
    private String name;
    @SerializedName("boughtTime")
    private String payDateS;
    @SerializedName("cardBagStatus")
    private int resourceStatusFlag;
    public CardEntity() {
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPayDateS() {
        return payDateS;
    }

    public boolean isOldPlatformRes() {
        return isOldPlatformRes;
    }

    /**
     * Returns true for every status except 1. A status of 1 gives false, while 0, 2 or a missing
     * key (which leaves 0) gives true.
     */
    public boolean isResourceStatusFlag() {
        return resourceStatusFlag != 1;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldPlatformRes(boolean oldPlatformRes) {
        isOldPlatformRes = oldPlatformRes;
    }

    public void setPayDateS(String payDateS) {
        this.payDateS = payDateS;
    }

    public void setResourceStatusFlag(int resourceStatusFlag) {
        this.resourceStatusFlag = resourceStatusFlag;
    }

    @Override
    public String toString() {
        // Lists four of the seven fields and ends with a separator. For example, name "A", id "7",
        // status 1 and no pay date give "name: A, id: 7, resourceStatusFlag: 1, payDateS: null, ".
        String varStr = "";
        varStr += "name: " + name + ", ";
        varStr += "id: " + id + ", ";
        varStr += "resourceStatusFlag: " + resourceStatusFlag + ", ";
        varStr += "payDateS: " + payDateS + ", ";
        return varStr;
    }
}
