/*
 * Holds one order row as decoded by Gson from an orderItems element of OrderPageEntity. It reads a
 * subset of the keys OrderDetailEntity reads, under the same field names, so a row and its detail
 * can be compared field by field.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class OrderEntity {
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("orderAmount")
    private int orderAmount;
    @SerializedName("orderId")
    private String orderId;
    /**
     * orderStatus and orderAmount are plain ints taken straight from the JSON; a missing key gives
     * 0, which reads the same as a real zero.
     */
    @SerializedName("orderStatus")
    private int orderStatus;
    /**
     * quantity, orderTitle and vendorName are stored as resourceCount, resuourceName and
     * sellerName, the same mapping OrderDetailEntity uses.
     */
    @SerializedName("quantity")
    private int resourceCount;
    @SerializedName("resourceLogoUrl")
    private String resourceImgUrl;
    @SerializedName("resourcePrice")
    private int resourcePrice;
    @SerializedName("orderTitle")
    private String resuourceName;
    @SerializedName("vendorName")
    private String sellerName;

    public String getCreateTime() {
        return createTime;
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

    public String getSellerName() {
        return sellerName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
