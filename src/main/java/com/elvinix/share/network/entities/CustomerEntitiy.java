/*
 * Describes one complaint row as Gson decodes it from a complaintItems element of
 * CustomerPageEntity. Its plain accessors store and return the values unchanged.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class CustomerEntitiy extends Entity{
    /**
     * JSON buyTime lands in boughtTime and resourceLogoUrl in resourceImgUrl; the annotation, not
     * the field name, decides which key is read.
     */
    @SerializedName("buyTime")
    private String boughtTime;
    @SerializedName("complaintId")
    private String complaintId;
    @SerializedName("complaintState")
    private int complaintState;
    @SerializedName("complaintTitle")
    private String complaintTitle;
    @SerializedName("resourceLogoUrl")
    private String resourceImgUrl;
    /**
     * The complaintNum key is stored under resourceSum and read back through getResourceSum, so
     * search for either name when tracing this count. It stays 0 if the key is absent.
     */
    @SerializedName("complaintNum")
    private int resourceSum;

    public String getBoughtTime() {
        return boughtTime;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public int getComplaintState() {
        return complaintState;
    }

    public String getComplaintTitle() {
        return complaintTitle;
    }

    public String getResourceImgUrl() {
        return resourceImgUrl;
    }

    public int getResourceSum() {
        return resourceSum;
    }

    public void setBoughtTime(String boughtTime) {
        this.boughtTime = boughtTime;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setComplaintState(int complaintState) {
        this.complaintState = complaintState;
    }

    public void setComplaintTitle(String complaintTitle) {
        this.complaintTitle = complaintTitle;
    }

    public void setResourceImgUrl(String resourceImgUrl) {
        this.resourceImgUrl = resourceImgUrl;
    }

    public void setResourceSum(int resourceSum) {
        this.resourceSum = resourceSum;
    }
}
