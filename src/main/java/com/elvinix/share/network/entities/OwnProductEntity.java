/*
 * A read-only holder that Gson fills from seven keys; all counts and money values arrive as ints.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One of the seller's own resources. price is in cents; status 1 means on sale.
 */
public class OwnProductEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("logoUrl")
    private String logoUrl;
    /**
     * Whole cents, for example 990 for 9.90.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("status")
    private int status;
    /**
     * Both counts are 0 when the key is missing, because an int field keeps its default.
     */
    @SerializedName("saleNum")
    private int saleNum;
    @SerializedName("stock")
    private int stock;

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }
}
