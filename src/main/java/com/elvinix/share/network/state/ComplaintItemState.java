/*
 * Names the steps of a complaint item by codes 1 to 6. The steps run from awaiting the seller's
 * reply, to awaiting the buyer, to awaiting an official reply, then a ruling for either side, and
 * finally completion. fromCode returns the matching constant, or null for a code such as 0 or 7.
 */
package com.elvinix.share.network.state;

public enum ComplaintItemState
{
    COMPLAINT_ASK(1, "待卖家回复"), COMPLAINT_ANSWER(2, "待买家回复"), COMPLAINT_WAIT(3, "待官方回复"), PURCHASER_WIN(4, "买家胜诉"), VENDOR_WIN(5, "卖家胜诉"), COMPLAINT_FINISH(6, "完成");

    private int code;
    private String description;

    private ComplaintItemState(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public static ComplaintItemState fromCode(int code)
    {
        for (ComplaintItemState value : values())
        {
            if (code == value.getCode()) {
                return value;
            }
        }
        return null;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getDescription()
    {
        return this.description;
    }

}
