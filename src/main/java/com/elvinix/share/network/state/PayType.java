package com.elvinix.share.network.state;

public enum PayType
{
    /**
     * Codes are 1 to 4.
     */
    ALI_PAY(1, "支付宝支付"), WX_PAY(2, "微信支付"), YL_PAY(3, "银联支付"), BALANCE_PAY(4, "余额支付");

    private int code;
    private String description;

    private PayType(int paramInt, String paramString)
    {
        this.code = paramInt;
        this.description = paramString;
    }

    /**
     * Returns null for any other code, callers must handle it.
     */
    public static PayType fromCode(int paramInt)
    {
        PayType[] arrayOfPayType = values();
        int i = arrayOfPayType.length;
        for (int j = 0; j < i; j++)
        {
            PayType localPayType = arrayOfPayType[j];
            if (paramInt == localPayType.getCode()) {
                return localPayType;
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
