/*
 * One card's after-sale request row, holding the card id, item id and chosen reason type;
 * CustomerApplyActivity builds one per list row and Gson serializes the list by field name.
 */
package com.elvinix.share.personal.customer;

public class ReqCustom {
    private int reasonType;
    private String cardId;
    private String itemId;

    public String getCardId() {
        return cardId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }
}
