/*
 * Holds a user's account figures read from JSON. The balance, total income, daily income and total
 * withdrawals are ints, and the withdrawal bank card id and a display bank name are Strings. Only
 * plain accessors are defined, so no conversion or formatting happens here, and a missing amount
 * key reads as 0.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class BalanceEntity extends Entity {
    @SerializedName("allIncome")
    private int allIncome;/*总收益金额*/
    @SerializedName("balance")
    private int balance; /*账户余额*/
    /**
     * The Java name differs from the JSON key, because Gson fills cardId from "bankCardId". Code
     * must not assume the JSON and Java names are the same.
     */
    @SerializedName("bankCardId")
    private String cardId;/* 提现银行Id*/
    @SerializedName("showBankName")
    private String showBankName;
    @SerializedName("todayIncome")
    private int todayIncome;/*当日收益金额*/
    @SerializedName("withdrawals")
    private int withdrawals;/*提现总额*/

    public int getAllIncome() {
        return allIncome;
    }

    public int getBalance() {
        return balance;
    }

    public String getCardId() {
        return cardId;
    }

    public String getShowBankName() {
        return showBankName;
    }

    public int getTodayIncome() {
        return todayIncome;
    }

    public int getWithdrawals() {
        return withdrawals;
    }

    public void setAllIncome(int allIncome) {
        this.allIncome = allIncome;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setShowBankName(String showBankName) {
        this.showBankName = showBankName;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public void setWithdrawals(int withdrawals) {
        this.withdrawals = withdrawals;
    }
}
