/*
 * Models one bank entry from JSON: its code, its full and short names and its logo URL. It also
 * has a boolean chosen mark that callers set through setChoosed.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class BankEntity extends Entity {
    @SerializedName("bankCode")
    private String bankCode;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("logoUrl")
    private String logoUrl;
    private boolean isChoosed;
    @SerializedName("shortName")
    private String shortName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
