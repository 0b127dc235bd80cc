package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The entries of one day, mapped from the whole body: the list is the envelope's "data".
 */
public class IncomeDetailPageEntity extends Entity {
    @SerializedName("data")
    private List<IncomeDetailEntity> incomeDetailList;

    public List<IncomeDetailEntity> getIncomeDetailList() {
        return incomeDetailList;
    }
}
