/*
 * Maps each ResType to the matching Resources or AnimationUtils call and returns the loaded value
 * as an Object. The field it is set into must match the boxed type. For example, Dimension yields
 * a Float, while DimensionPixelSize yields an Integer. An id that does not exist makes Resources
 * throw NotFoundException.
 */
package com.common.viewinject;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;

/**
 * Loads resources for {@code @ResInject}.
 */
public class ResLoader {

    public static Object loadRes(ResType type, Context context, int id) {
        Resources res = context.getResources();
        switch (type) {
            case Animation:
                return AnimationUtils.loadAnimation(context, id);
            case Boolean:
                return res.getBoolean(id);
            case Color:
                return res.getColor(id);
            case ColorStateList:
                return res.getColorStateList(id);
            case Dimension:
                // Dimension converted to pixels as a float with no rounding.
                return res.getDimension(id);
            case DimensionPixelSize:
                // Dimension converted to whole pixels, rounded, and at least 1 for a non-zero
                // value.
                return res.getDimensionPixelSize(id);
            case Drawable:
                return res.getDrawable(id);
            case Integer:
                return res.getInteger(id);
            case IntArray:
                return res.getIntArray(id);
            case String:
                return res.getString(id);
            case StringArray:
                return res.getStringArray(id);
            case Text:
                return res.getText(id);
            default:
                return null;
        }
    }
}
