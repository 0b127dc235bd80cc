/*
 * Holds one card code entry read from JSON: its ids, number, password, state and expiry. It also
 * has four fields without @SerializedName: a reason type, a reason text and two selection flags.
 * It implements Parcelable, so a whole instance, including those four fields, can be written into
 * an Android Parcel and rebuilt from it. A Parcel stores no field names, so the Parcel constructor
 * and writeToParcel must handle all twelve fields in the same order and with the same types.
 */
package com.elvinix.share.network.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardPwdEntity implements Parcelable {
    @SerializedName("cardBagCardId")
    private String cardBagCardId;
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("cardItemId")
    private String cardItemId;/*卡包卡密id*/
    @SerializedName("cardState")
    private int cardState;//    卡密状态
    /**
     * cardAccount is bound to the JSON key "cardNo".
     */
    @SerializedName("cardNo")
    private String cardAccount;
    @SerializedName("cardPwd")
    private String cardPwd;
    @SerializedName("cardExpireTime")
    private String expireTime;
    @SerializedName("resourceId")
    private String resourceId;

    /**
     * Unless these are set or parsed, ReasonType starts at 0, ReasonContent starts null and both
     * flags start false.
     */
    private int ReasonType;
    private String ReasonContent;
    private boolean isSelected;
    private boolean isCheckBox;

    public CardPwdEntity() {
    }

    /**
     * CREATOR uses this constructor to rebuild an instance. It reads the values in exactly the
     * order writeToParcel wrote them. Adding, removing or reordering a field on only one side
     * shifts every later read and corrupts the object.
     */
    protected CardPwdEntity(Parcel in) {
        cardBagCardId = in.readString();
        cardId = in.readString();
        cardItemId = in.readString();
        cardState = in.readInt();
        cardAccount = in.readString();
        cardPwd = in.readString();
        expireTime = in.readString();
        resourceId = in.readString();
        ReasonType = in.readInt();
        ReasonContent = in.readString();
        // Each boolean is stored as one byte, so any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
        isCheckBox = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public String getCardAccount() {
        return cardAccount;
    }

    public String getCardBagCardId() {
        return cardBagCardId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardItemId() {
        return cardItemId;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public int getCardState() {
        return cardState;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getReasonContent() {
        return ReasonContent;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCardAccount(String cardAccount) {
        this.cardAccount = cardAccount;
    }

    public void setCardBagCardId(String cardBagCardId) {
        this.cardBagCardId = cardBagCardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardItemId(String cardItemId) {
        this.cardItemId = cardItemId;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public void setCardState(int cardState) {
        this.cardState = cardState;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setReasonContent(String reasonContent) {
        ReasonContent = reasonContent;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardBagCardId);
        dest.writeString(cardId);
        dest.writeString(cardItemId);
        dest.writeInt(cardState);
        dest.writeString(cardAccount);
        dest.writeString(cardPwd);
        dest.writeString(expireTime);
        dest.writeString(resourceId);
        dest.writeInt(ReasonType);
        dest.writeString(ReasonContent);
        // Writes 1 for true and 0 for false, which matches the != 0 test on read.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isCheckBox ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class. newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<CardPwdEntity> CREATOR = new Creator<CardPwdEntity>() {
        @Override
        public CardPwdEntity createFromParcel(Parcel in) {
            return new CardPwdEntity(in);
        }

        @Override
        public CardPwdEntity[] newArray(int size) {
            return new CardPwdEntity[size];
        }
    };
}
