/*
 * Wraps one page of complaint rows returned by the server, together with the paging counters Gson
 * reads beside them; the setters only replace fields.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerPageEntity extends Entity{

    /**
     * Declared without private, so code in the same package can read or replace the list directly,
     * bypassing the accessors. It holds the complaintItems array and is null if that key is
     * missing.
     */
    @SerializedName("complaintItems")
    List<CustomerEntitiy> customerList;
    @SerializedName("pageNum")
    private int pageNum;
    /**
     * Unlike the other counters, pageSize is kept as a String, so a caller doing arithmetic with
     * it must parse it first.
     */
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public List<CustomerEntitiy> getCustomerList() {
        return customerList;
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

    public void setCustomerList(List<CustomerEntitiy> customerList) {
        this.customerList = customerList;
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
