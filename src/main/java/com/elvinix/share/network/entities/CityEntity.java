/*
 * A plain holder filled one row at a time through its setters, with no JSON keys. parentId and
 * level can be written but have no getters here, and the selection flag is read back through
 * isSelected.
 */
package com.elvinix.share.network.entities;

/**
 * One area row of city.db. isSelected is local.
 */
public class CityEntity {
    private String id;
    private String name;
    private String parentId;
    private int level;
    /**
     * False until setIsSelected changes it.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
