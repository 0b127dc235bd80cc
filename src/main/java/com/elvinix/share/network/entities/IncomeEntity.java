/*
 * Holds one income entry: an amount and creation date decoded by Gson, plus a detail list and a
 * show-detail flag that carry no JSON key annotation.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomeEntity {
    @SerializedName("amount")
    private double amount;
    @SerializedName("createDate")
    private String createDate;
    /**
     * Package-private and unannotated, so same-package code may assign it directly; unless set, it
     * is null.
     */
    List<IncomeDetailEntity> detailList;
    /**
     * A plain boolean, false by default, and changed through setShowDetail.
     */
    private boolean isShowDetail;

    public double getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<IncomeDetailEntity> getDetailList() {
        return detailList;
    }

    public boolean isShowDetail() {
        return isShowDetail;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDetailList(List<IncomeDetailEntity> detailList) {
        this.detailList = detailList;
    }

    public void setShowDetail(boolean showDetail) {
        isShowDetail = showDetail;
    }
}
