/*
 * Describes a prize offer read from JSON: the prize count, how many people have claimed it, and a
 * nested PrizeResource that names the item, all bound by Gson through their @SerializedName keys.
 * toString calls into the nested resource's own toString, so the outer object prints both levels
 * on one line.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

public class PrizeInitEntity extends Entity {

    /**
     * 几人领取了奖品的数量
     */
    @SerializedName("prizedUser")
    private int prizePeopleCount;

    /**
     * “prizeNum”: 3000//奖品数量
     */
    @SerializedName("prizeNum")
    private int prizeNum;

    /**
     * 商品：名称、资源ID、资源Logo
     */
    @SerializedName("resource")
    private PrizeResource prizeResource;

    public int getPrizeNum() {
        return prizeNum;
    }

    public int getPrizePeopleCount() {
        return prizePeopleCount;
    }

    public PrizeResource getPrizeResource() {
        return prizeResource;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    public void setPrizePeopleCount(int prizePeopleCount) {
        this.prizePeopleCount = prizePeopleCount;
    }

    public void setPrizeResource(PrizeResource prizeResource) {
        this.prizeResource = prizeResource;
    }

    public String toString() {
        String parent = "";
        parent += "prizeNum: " + prizeNum + ", ";
        parent += "prizePeopleCount: " + prizePeopleCount + ", ";
        // Concatenation uses PrizeResource.toString, or appends null when no resource was read.
        // Nothing is added after it, so the result ends the way the nested string ends.
        parent += prizeResource;
        return parent;
    }

    /**
     * A non-static inner class whose JSON key logo fills logoUrl, unlike AssetsEntity, where the
     * key is logoUrl itself.
     */
    public class PrizeResource {
        @SerializedName("logo")
        private String logoUrl;

        @SerializedName("name")
        private String name;

        @SerializedName("resourceId")
        private String resourceId;

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String toString() {
            String parent = "";
            parent += "name: " + name + ", ";
            parent += "id: " + resourceId + ", ";
            parent += "logoUrl: " + logoUrl + ", ";
            return parent;
        }
    }
}
