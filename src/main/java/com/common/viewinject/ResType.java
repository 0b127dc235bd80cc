package com.common.viewinject;

/**
 * How {@link ResLoader} loads a resource.
 */
public enum ResType {
    Animation,
    Boolean,
    Color,
    ColorStateList,
    Dimension,
    DimensionPixelSize,
    Drawable,
    Integer,
    IntArray,
    String,
    StringArray,
    Text
}
