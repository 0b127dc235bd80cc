/*
 * Wraps one page of OrderEntity rows with the paging counters returned alongside them, decoded by
 * Gson through the annotated keys.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPageEntity extends Entity {

    /**
     * The orderItems array becomes orderList, with each element an OrderEntity. The list is
     * returned as stored, not copied, and is null when the key is absent.
     */
    @SerializedName("orderItems")
    private List<OrderEntity> orderList;
    @SerializedName("pageNum")
    private int pageNum;
    /**
     * pageSize is kept as a String while the other counters are ints, so parse it before
     * arithmetic.
     */
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public List<OrderEntity> getOrderList() {
        return orderList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setOrderList(List<OrderEntity> orderList) {
        this.orderList = orderList;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

}
