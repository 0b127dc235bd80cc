/*
 * Holds one complaint item's resource data as decoded by Gson, linking a complaint item id to its
 * merchant and resource ids plus the card values. Accessors pass values through unchanged.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class CustomerResEntity {
    /**
     * Reads the same cardNo and cardPwd keys as CustomerDetailEntity, but stores cardPwd under
     * activeCode rather than activePwd. Code moving values between the two classes must pair
     * activeCode with activePwd.
     */
    @SerializedName("cardNo")
    private String activeAccount;
    @SerializedName("cardPwd")
    private String activeCode;
    @SerializedName("complaintItemId")
    private String complaintItemId;
    /**
     * Filled from the complaintItemState key, not the complaintState key the other complaint
     * classes read, though the getter name is the same. Defaults to 0 when absent.
     */
    @SerializedName("complaintItemState")
    private int complaintState;
    @SerializedName("expireTime")
    private String expireTime;
    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("reasonMsg")
    private String reasonMsg;
    @SerializedName("resourceId")
    private String resourceId;

    public String getActiveAccount() {
        return activeAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public String getComplaintItemId() {
        return complaintItemId;
    }

    public int getComplaintState() {
        return complaintState;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setActiveAccount(String activeAccount) {
        this.activeAccount = activeAccount;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setComplaintItemId(String complaintItemId) {
        this.complaintItemId = complaintItemId;
    }

    public void setComplaintState(int complaintState) {
        this.complaintState = complaintState;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
