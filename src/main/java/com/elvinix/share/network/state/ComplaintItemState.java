package com.elvinix.share.network.state;

public enum ComplaintItemState
{
    /**
     * Codes run from 1 to 6 in declaration order.
     */
    COMPLAINT_ASK(1, "待卖家回复"), COMPLAINT_ANSWER(2, "待买家回复"), COMPLAINT_WAIT(3, "待官方回复"), PURCHASER_WIN(4, "买家胜诉"), VENDOR_WIN(5, "卖家胜诉"), COMPLAINT_FINISH(6, "完成");

    private int code;
    private String description;

    private ComplaintItemState(int paramInt, String paramString)
    {
        this.code = paramInt;
        this.description = paramString;
    }

    /**
     * Returns null for 0, for negatives and for anything above 6.
     */
    public static ComplaintItemState fromCode(int paramInt)
    {
        ComplaintItemState[] arrayOfComplaintItemState = values();
        int i = arrayOfComplaintItemState.length;
        for (int j = 0; j < i; j++)
        {
            ComplaintItemState localComplaintItemState = arrayOfComplaintItemState[j];
            if (paramInt == localComplaintItemState.getCode()) {
                return localComplaintItemState;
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
