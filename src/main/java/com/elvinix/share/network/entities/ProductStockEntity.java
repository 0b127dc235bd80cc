/*
 * Holds one stock record parsed from JSON by Gson, with each field bound to the key in its
 * @SerializedName and exposed through plain getters and setters that do no checks. Gson fills the
 * fields directly, so a key missing from the JSON leaves its String null. createDate and
 * expireDate stay raw strings and are never parsed or compared here.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class ProductStockEntity {

    @SerializedName("cardKey")
    private String cardKey;

    @SerializedName("cardPwd")
    private String cardPwd;

    @SerializedName("cardId")
    private String cardId;

    /**
     * An int, so a missing or null "cardStatus" reads back as 0, the same as an explicit 0 from
     * the server.
     */
    @SerializedName("cardStatus")
    private int cardStatus;

    @SerializedName("createDate")
    private String createDate;

    @SerializedName("expireDate")
    private String expireDate;

    public String getCardId() {
        return cardId;
    }

    public String getCardKey() {
        return cardKey;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
