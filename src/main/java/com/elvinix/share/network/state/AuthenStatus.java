/*
 * Maps the integer authentication codes -1 to 2 to named states with display text. fromCode walks
 * values() and returns the matching constant, or null for any unknown code such as 3, so callers
 * must handle a null result.
 */
package com.elvinix.share.network.state;

public enum AuthenStatus
{
    FAIL(-1, "实名失败"), INIT(0, "未实名"), DOING(1, "审核中"), SUCCESS(2, "已实名");

    private int code;
    private String description;

    private AuthenStatus(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public static AuthenStatus fromCode(int code)
    {
        for (AuthenStatus value : values())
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
