package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The "pay" parameters the resource page hands to the app: the resource, the count to buy and
 * the order id.
 */
public class ResourceDetailEntity {
    @SerializedName("detail")
    private Detail detail;
    @SerializedName("saleCount")
    private int saleCount;
    @SerializedName("orderId")
    private String orderId;

    public Detail getDetail() {
        return detail;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getSaleCount() {
        return saleCount;
    }

    /**
     * The resource; prices are yuan as text.
     */
    public static class Detail {
        @SerializedName("name")
        private String name;
        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("price")
        private String price;
        @SerializedName("official")
        private String official;

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public String getOfficial() {
            return official;
        }

        public String getPrice() {
            return price;
        }
    }
}
