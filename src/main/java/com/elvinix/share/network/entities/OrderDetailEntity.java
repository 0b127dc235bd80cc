/*
 * Holds the full detail of one order as Gson decodes it: the order's own fields, the resource
 * bought, and the seller's profile and sales figures, each read from the key in its
 * @SerializedName. It reads the same order keys as OrderEntity plus seller, payment and
 * authorization fields, so a list row and this detail can be matched key by key. Accessors perform
 * no validation or conversion.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class OrderDetailEntity extends Entity {

    /**
     * An int here, but a boolean for the same userCardStatus key in MerchantDetailEntity; a
     * missing key reads as 0.
     */
    @SerializedName("userCardStatus")
    private int authenStatus;
    @SerializedName("createTime")
    private String createTime;
    /**
     * The officialPrice key is stored under the shorter name official. Like resourcePrice it is a
     * whole number, and this class does no unit conversion.
     */
    @SerializedName("officialPrice")
    private int official;
    /**
     * onSaleCount and saledCount come from the vendor-prefixed keys and are separate from
     * resourceCount, which is read from quantity.
     */
    @SerializedName("vendorOnSaleQuantity")
    private int onSaleCount;
    /**
     * orderAmount is read as its own key and is not computed here from resourcePrice and
     * resourceCount, so the three can be set independently.
     */
    @SerializedName("orderAmount")
    private int orderAmount;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("orderStatus")
    private int orderStatus;
    @SerializedName("payType")
    private int payType;
    @SerializedName("quantity")
    private int resourceCount;
    @SerializedName("resourceLogoUrl")
    private String resourceImgUrl;
    @SerializedName("resourcePrice")
    private int resourcePrice;
    /**
     * orderTitle is stored as resuourceName; renaming the field or its accessors does not affect
     * decoding as long as the annotation is kept.
     */
    @SerializedName("orderTitle")
    private String resuourceName;
    @SerializedName("vendorSoldTimes")
    private int saledCount;
    /**
     * vendorImgUrl, vendorId and vendorName land in sellerHeaderUrl, sellerId and sellerName.
     */
    @SerializedName("vendorImgUrl")
    private String sellerHeaderUrl;
    @SerializedName("vendorId")
    private String sellerId;
    @SerializedName("vendorName")
    private String sellerName;
    @SerializedName("userResourceId")
    private String userResourceId;
    /**
     * A boolean that defaults to false when aliAuthorize is absent; MerchantDetailEntity stores
     * the same key as zhimaStauts.
     */
    @SerializedName("aliAuthorize")
    private boolean aliAuthorize;

    public int getAuthenStatus() {
        return authenStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOfficial() {
        return official;
    }

    public int getOnSaleCount() {
        return onSaleCount;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayType() {
        return payType;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public String getResourceImgUrl() {
        return resourceImgUrl;
    }

    public int getResourcePrice() {
        return resourcePrice;
    }

    public String getResuourceName() {
        return resuourceName;
    }

    public int getSaledCount() {
        return saledCount;
    }

    public String getSellerHeaderUrl() {
        return sellerHeaderUrl;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getUserResourceId() {
        return userResourceId;
    }

    public boolean isAliAuthorize() {
        return aliAuthorize;
    }

    public void setAliAuthorize(boolean aliAuthorize) {
        this.aliAuthorize = aliAuthorize;
    }

    public void setAuthenStatus(int authenStatus) {
        this.authenStatus = authenStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setOnSaleCount(int onSaleCount) {
        this.onSaleCount = onSaleCount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public void setResourceImgUrl(String resourceImgUrl) {
        this.resourceImgUrl = resourceImgUrl;
    }

    public void setResourcePrice(int resourcePrice) {
        this.resourcePrice = resourcePrice;
    }

    public void setResuourceName(String resuourceName) {
        this.resuourceName = resuourceName;
    }

    public void setSaledCount(int saledCount) {
        this.saledCount = saledCount;
    }

    public void setSellerHeaderUrl(String sellerHeaderUrl) {
        this.sellerHeaderUrl = sellerHeaderUrl;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setUserResourceId(String userResourceId) {
        this.userResourceId = userResourceId;
    }

}
