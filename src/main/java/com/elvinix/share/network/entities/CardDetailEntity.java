/*
 * Holds the detail of one card-bag item as parsed by Gson. It combines bag data (id, title,
 * amount, quantity) with the resource's logo, image list, price, official price, type and vendor
 * fields. Several Java names differ from their JSON keys, and the money values mix types:
 * cardBagAmount and price are Strings, while official is an int. Only getters and setters are
 * defined, so no value is checked or converted here.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardDetailEntity {

    @SerializedName("cardBagAmount")
    private String cardBagAmount;/*卡包费用*/
    /**
     * cardBagId is filled from "cardBagDetailId", not from a "cardBagId" key.
     */
    @SerializedName("cardBagDetailId")
    private String cardBagId;/*卡包ID*/
    @SerializedName("vendorDescription")
    private String desc;/* 卡包简述*/
    /**
     * A JSON array of strings under "resourceImgUrl". The field is null, not empty, when the key
     * is absent.
     */
    @SerializedName("resourceImgUrl")
    private List<String> detailImgUrls;
    @SerializedName("resourceLogoUrl")
    private String logoUrl;/*原权益图片*/
    @SerializedName("vendorId")
    private String merchantId;/*厂商id*/
    /**
     * This is a primitive int, so a missing "officialPrice" reads as 0 rather than null.
     */
    @SerializedName("officialPrice")
    private int official;/*原权益官方售价*/
    @SerializedName("resourcePrice")
    private String price;
    @SerializedName("quantity")
    private int quantity;//    卡包资源的数量
    @SerializedName("resourceType")
    private String resourceType;/*资源类型*/
    /**
     * title is filled from "cardBagDetailTitle".
     */
    @SerializedName("cardBagDetailTitle")
    private String title;


    public String getCardBagAmount() {
        return cardBagAmount;
    }

    public String getCardBagId() {
        return cardBagId;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getDetailImgUrls() {
        return detailImgUrls;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getOfficial() {
        return official;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setCardBagAmount(String cardBagAmount) {
        this.cardBagAmount = cardBagAmount;
    }

    public void setCardBagId(String cardBagId) {
        this.cardBagId = cardBagId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailImgUrls(List<String> detailImgUrls) {
        this.detailImgUrls = detailImgUrls;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
