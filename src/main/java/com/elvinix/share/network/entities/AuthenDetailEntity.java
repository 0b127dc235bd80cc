/*
 * Carries identity-verification details from the server: the real name, the ID card number and
 * three picture strings for the back, front and hand-held photos. @SerializedName binds each field
 * to its JSON key. Every field is a String that stays null when its key is missing, and the class
 * has only getters and setters.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class AuthenDetailEntity extends Entity {
    /**
     * The annotations fix the JSON keys, so a Java field can be renamed without changing how the
     * response is parsed.
     */
    @SerializedName("backIdCardPic")
    private String backIdCardPic;     //    反面身份证
    @SerializedName("frontIdCardPic")
    private String frontIdCardPic;     //    正面身份证
    @SerializedName("handIdCardPic")
    private String handIdCardPic;     //    手持身份证
    @SerializedName("idCard")
    private String idCard;     //    身份证号码
    @SerializedName("realName")
    private String realName;     //    真实姓名

    public String getBackIdCardPic() {
        return backIdCardPic;
    }


    public String getFrontIdCardPic() {
        return frontIdCardPic;
    }


    public String getHandIdCardPic() {
        return handIdCardPic;
    }


    public String getIdCard() {
        return idCard;
    }


    public String getRealName() {
        return realName;
    }

    public void setBackIdCardPic(String backIdCardPic) {
        this.backIdCardPic = backIdCardPic;
    }

    public void setFrontIdCardPic(String frontIdCardPic) {
        this.frontIdCardPic = frontIdCardPic;
    }

    public void setHandIdCardPic(String handIdCardPic) {
        this.handIdCardPic = handIdCardPic;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
