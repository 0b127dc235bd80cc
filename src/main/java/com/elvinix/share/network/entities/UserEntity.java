/*
 * Profile and account figures of a user, parsed from JSON by Gson. Several fields are named
 * differently from their keys ("nickName" to userName, "afterSale" to customerNum, "balance" to
 * wallet, "userCardStatus" to authenStatus, "idCard" to showCardId). Values are only stored and
 * returned, and toString assembles a labelled log line from a subset of them.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class UserEntity extends Entity {

    @SerializedName("userId")
    private String userId;

    @SerializedName("nickName")
    private String userName;

    @SerializedName("avatarUrl")
    private String avatarUrl;

    @SerializedName("realName")
    private String realName;

    @SerializedName("afterSale")
    private int customerNum;

    /**
     * The balance, onsale and income figures are ints passed through unchanged; any currency
     * formatting is left to callers.
     */
    @SerializedName("balance")
    private int wallet;

    /**
     * A missing "aliAuthorize" key leaves this false, which cannot be told apart from an explicit
     * false.
     */
    @SerializedName("aliAuthorize")
    private boolean aliAuthorize;

    @SerializedName("onsale")
    private int onsale;

    @SerializedName("todayIncome")
    private int todayIncome;

    @SerializedName("allIncome")
    private int allIncome;

    /**
     * Read from "userCardStatus"; toString prints it under the label "userCardStats".
     */
    @SerializedName("userCardStatus")
    private int authenStatus;

    /**
     * Despite its name this is a boolean flag, read through isPhoneNo(), not a phone number
     * string.
     */
    @SerializedName("phoneNo")
    private boolean phoneNo;

    /**
     * Taken from the "idCard" key and returned as is; no masking is applied in this class.
     */
    @SerializedName("idCard")
    private String showCardId;

    public int getAllIncome() {
        return allIncome;
    }

    public int getAuthenStatus() {
        return authenStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public int getOnsale() {
        return onsale;
    }

    public String getRealName() {
        return realName;
    }

    public String getShowCardId() {
        return showCardId;
    }

    public int getTodayIncome() {
        return todayIncome;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getWallet() {
        return wallet;
    }

    public boolean isAliAuthorize() {
        return aliAuthorize;
    }

    public boolean isPhoneNo() {
        return phoneNo;
    }

    public void setAliAuthorize(boolean aliAuthorize) {
        this.aliAuthorize = aliAuthorize;
    }

    public void setAllIncome(int allIncome) {
        this.allIncome = allIncome;
    }

    public void setAuthenStatus(int authenStatus) {
        this.authenStatus = authenStatus;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public void setOnsale(int onsale) {
        this.onsale = onsale;
    }

    public void setPhoneNo(boolean phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setShowCardId(String showCardId) {
        this.showCardId = showCardId;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    @Override
    public String toString() {
        // Joins labelled "name: value, " pieces for logging, with a trailing ", " at the end.
        // userId, customerNum and allIncome are not included, and authenStatus appears under the
        // label "userCardStats". A null String field prints as "null".
        String realName = "realName: " + this.realName + ", ";
        String aliAuthorize = "aliAuthorize: " + this.aliAuthorize + ", ";
        String realName1 = "realName: " + this.realName + ", ";
        String wallet = "wallet: " + this.wallet + ", ";
        String avatarUrl = "avatarUrl: " + this.avatarUrl + ", ";
        String todayIncome = "todayIncome: " + this.todayIncome + ", ";
        String authenStatus = "userCardStats: " + this.authenStatus + ", ";
        String showCardId = "showCardId: " + this.showCardId + ", ";
        String userName = "userName: " + this.userName + ", ";
        String onsale = "onsale: " + this.onsale + ", ";
        String phoneNo = "phoneNo: " + this.phoneNo + ", ";

        return realName + aliAuthorize + realName1 + wallet + avatarUrl + todayIncome + authenStatus + showCardId + userName + onsale + phoneNo;
    }
}
