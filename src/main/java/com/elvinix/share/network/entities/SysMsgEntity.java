/*
 * A mutable holder that SysMsgActivity fills through one setter per table column and that is read
 * back through its getters.
 */
package com.elvinix.share.network.entities;

/**
 * One system message, built from a row of the sys_msg table.
 */
public class SysMsgEntity {
    /**
     * Has a setter but no getter, so it is stored and never read here.
     */
    private String msgId;
    private String createTime;
    private String title;
    private String url;
    private String desc;
    /**
     * Read with getInt from the cursor, so a null column value becomes 0.
     */
    private int type;

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
