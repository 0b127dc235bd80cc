/*
 * Holds one attribute parsed by Gson: its key, its id, its list of AttrValEntity values and two
 * boolean flags from the server. Only getters and setters act on the fields, and no check runs
 * here.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttributeEntity extends Entity {
    @SerializedName("attrKey")
    private String attrKey;
    List<AttrValEntity> attrValList;/*属性值集合*/
    @SerializedName("id")
    private String id;
    /**
     * Both flags are primitives, so a response without either key leaves it false.
     */
    @SerializedName("requiredFlag")
    private boolean requiredFlag;//    属性是否是必填项 true：必填 false：选填
    @SerializedName("ruleFlag")
    private boolean ruleFlag;//    属性是否校验属性key、属性value值

    public String getAttrKey() {
        return attrKey;
    }

    public List<AttrValEntity> getAttrValList() {
        return attrValList;
    }

    public String getId() {
        return id;
    }

    public boolean isRequiredFlag() {
        return requiredFlag;
    }

    public boolean isRuleFlag() {
        return ruleFlag;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public void setAttrValList(List<AttrValEntity> attrValList) {
        this.attrValList = attrValList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRequiredFlag(boolean requiredFlag) {
        this.requiredFlag = requiredFlag;
    }

    public void setRuleFlag(boolean ruleFlag) {
        this.ruleFlag = ruleFlag;
    }
}
