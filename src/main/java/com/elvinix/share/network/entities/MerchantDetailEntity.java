/*
 * Holds a merchant profile as decoded by Gson: identity, contact details, description, counts of
 * items on sale and of successful orders, and three status flags. Accessors store and return
 * values unchanged.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class MerchantDetailEntity extends Entity {
    /**
     * Decoded as a boolean from userCardStatus, whereas OrderDetailEntity reads the same key into
     * an int, so a value copied between the two needs conversion.
     */
    @SerializedName("userCardStatus")
    private boolean authenStatus;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("description")
    private String desc;
    /**
     * The JSON key merchantSelf fills isOffical, exposed as isOffical() and setOffical(). The
     * aliAuthorize key likewise fills zhimaStauts, so search by JSON key when tracing where a flag
     * comes from.
     */
    @SerializedName("merchantSelf")
    private boolean isOffical;
    @SerializedName("nickName")
    private String nickName;
    /**
     * The onSellNo and phoneNo keys map to onSaleNum and phone; missing counts read as 0 and
     * missing strings as null.
     */
    @SerializedName("onSellNo")
    private int onSaleNum;
    @SerializedName("phoneNo")
    private String phone;
    @SerializedName("successOrder")
    private int successOrder;
    @SerializedName("userId")
    private String userId;
    @SerializedName("aliAuthorize")
    private boolean zhimaStauts;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnSaleNum() {
        return onSaleNum;
    }

    public String getPhone() {
        return phone;
    }

    public int getSuccessOrder() {
        return successOrder;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAuthenStatus() {
        return authenStatus;
    }

    public boolean isOffical() {
        return isOffical;
    }

    public boolean isZhimaStauts() {
        return zhimaStauts;
    }

    public void setAuthenStatus(boolean authenStatus) {
        this.authenStatus = authenStatus;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOffical(boolean offical) {
        isOffical = offical;
    }

    public void setOnSaleNum(int onSaleNum) {
        this.onSaleNum = onSaleNum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSuccessOrder(int successOrder) {
        this.successOrder = successOrder;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZhimaStauts(boolean zhimaStauts) {
        this.zhimaStauts = zhimaStauts;
    }
}
