/*
 * Wraps one page of IncomeEntity items with the paging counters returned alongside them, filled by
 * Gson through the annotated keys.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomePageEntity extends Entity {

    /**
     * The server key is the generic "list", so this mapping, not the field name, ties the array to
     * incomeList. It is null when the key is missing.
     */
    @SerializedName("list")
    private List<IncomeEntity> incomeList;
    @SerializedName("pageNum")
    private int pageNum;
    /**
     * Stored as text while pageNum, totalCount and totalPageCount are ints, so parse it before
     * using it in page arithmetic.
     */
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public List<IncomeEntity> getIncomeList() {
        return incomeList;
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

    public void setIncomeList(List<IncomeEntity> incomeList) {
        this.incomeList = incomeList;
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
