/*
 * Holds one complaint's full detail as decoded by Gson from JSON. Each field is filled from the
 * key named in its @SerializedName annotation, and the getters and setters only read and write
 * those fields, with no checks or conversion. The nested complaintReplies array is decoded into
 * CustomerReplyEntity objects, which split their own image URLs when read.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerDetailEntity extends Entity{
    /**
     * Several Java field names differ from their JSON keys: cardNo becomes activeAccount,
     * resourceLogoUrl becomes resourceImgUrl and complaintReplies becomes customerReplies. A field
     * can be renamed freely, but the annotation string must keep matching the server key or the
     * value silently stays at its default.
     */
    @SerializedName("cardNo")
    private String activeAccount;
    @SerializedName("cardPwd")
    private String activePwd;
    /**
     * Numeric fields left out of the JSON stay 0 and string or list fields stay null, so a 0 here
     * cannot be told apart from an absent key.
     */
    @SerializedName("complaintState")
    private int complaintState;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("complaintReplies")
    private List<CustomerReplyEntity> customerReplies;
    @SerializedName("expireTime")
    private String expireTime;
    @SerializedName("officialPrice")
    private int officialPrice;
    @SerializedName("reasonMsg")
    private String reasonMsg;
    @SerializedName("resourceAmount")
    private int resourceAmount;
    @SerializedName("resourceLogoUrl")
    private String resourceImgUrl;
    @SerializedName("resourcePrice")
    private int resourcePrice;
    @SerializedName("resourceTitle")
    private String resourceTitle;
    @SerializedName("vendorDescription")
    private String vendorDescription;

    public String getActiveAccount() {
        return activeAccount;
    }

    public String getActivePwd() {
        return activePwd;
    }

    public int getComplaintState() {
        return complaintState;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this entity. It is null when nothing has filled the field.
     */
    public List<CustomerReplyEntity> getCustomerReplies() {
        return customerReplies;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getOfficialPrice() {
        return officialPrice;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }

    public int getResourceAmount() {
        return resourceAmount;
    }

    public String getResourceImgUrl() {
        return resourceImgUrl;
    }

    public int getResourcePrice() {
        return resourcePrice;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public String getVendorDescription() {
        return vendorDescription;
    }

    public void setActiveAccount(String activeAccount) {
        this.activeAccount = activeAccount;
    }

    public void setActivePwd(String activePwd) {
        this.activePwd = activePwd;
    }

    public void setComplaintState(int complaintState) {
        this.complaintState = complaintState;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomerReplies(List<CustomerReplyEntity> customerReplies) {
        this.customerReplies = customerReplies;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setOfficialPrice(int officialPrice) {
        this.officialPrice = officialPrice;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public void setResourceAmount(int resourceAmount) {
        this.resourceAmount = resourceAmount;
    }

    public void setResourceImgUrl(String resourceImgUrl) {
        this.resourceImgUrl = resourceImgUrl;
    }

    public void setResourcePrice(int resourcePrice) {
        this.resourcePrice = resourcePrice;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public void setVendorDescription(String vendorDescription) {
        this.vendorDescription = vendorDescription;
    }
}
