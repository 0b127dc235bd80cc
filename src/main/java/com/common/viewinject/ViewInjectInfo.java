package com.common.viewinject;

/**
 * A view id with the id of the parent it is looked up in (0 for none).
 */
public class ViewInjectInfo {

    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewInjectInfo)) {
            return false;
        }
        ViewInjectInfo other = (ViewInjectInfo) o;
        return parentId == other.parentId && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return 31 * (value == null ? 0 : value.hashCode()) + parentId;
    }
}
