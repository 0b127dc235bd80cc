/*
 * Describes one bank card from a server list: the bank name, id, logo URL and a display form of
 * the card number. Unlike most classes here, it does not extend Entity.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class BankCardEntity {
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("id")
    private String id;
    @SerializedName("logoUrl")
    private String logoUrl;
    @SerializedName("showCardsNo")
    private String showCardsNo;
    private boolean isSelected;

    public String getBankName() {
        return bankName;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShowCardsNo() {
        return showCardsNo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowCardsNo(String showCardsNo) {
        this.showCardsNo = showCardsNo;
    }
}
