/*
 * Names the four payment methods by codes 1 to 4, each with display text. fromCode returns null
 * for any other code, including 0, so a default integer maps to no method.
 */
package com.elvinix.share.network.state;

public enum PayType
{
    ALI_PAY(1, "支付宝支付"), WX_PAY(2, "微信支付"), YL_PAY(3, "银联支付"), BALANCE_PAY(4, "余额支付");

    private int code;
    private String description;

    private PayType(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public static PayType fromCode(int code)
    {
        for (PayType value : values())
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
