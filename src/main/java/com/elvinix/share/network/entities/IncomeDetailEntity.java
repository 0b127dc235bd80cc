/*
 * A read-only holder that Gson fills from six keys. createDate, status and bankNo keep the text
 * exactly as the server sent it.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One income or withdrawal entry of a day. amount is in cents.
 */
public class IncomeDetailEntity {
    @SerializedName("createDate")
    private String createDate;
    /**
     * Whole cents as an int, so for example 1250 stands for 12.50 and dividing by 100 gives the
     * shown amount.
     */
    @SerializedName("amount")
    private int amount;
    @SerializedName("desc")
    private String desc;
    @SerializedName("status")
    private String status;
    @SerializedName("name")
    private String name;
    /**
     * Kept as a string, so leading zeros in the number survive.
     */
    @SerializedName("bankNo")
    private String bankNo;

    public int getAmount() {
        return amount;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
