/*
 * Names card states by integer code, from -3 to 1, each with display text. fromCode scans the
 * constants in order and returns null for any code outside that set, for example 2 or -4.
 */
package com.elvinix.share.network.state;

public enum CardState
{
    REFUND(-3, "已退款"), COMPLAINT(-2, "售后中"), EXPIRE(-1, "已过期"), FLAG(0, "售后完成"), NORMAL(1, "正常");

    private int code;
    private String description;

    private CardState(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public static CardState fromCode(int code)
    {
        for (CardState value : values())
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
