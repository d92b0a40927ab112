/*
 * Holds the app's custom view attribute resource ids in one int array, listed in alphabetical
 * order of attribute name, so that each position in the array stands for exactly one attribute.
 */
package com.alrero.gmmaphelper;

public final class AttrIds {
    /**
     * The array has twenty-one ids. Because a position identifies an attribute, inserting or
     * moving an entry changes the meaning of every later index, so a new entry must go where the
     * alphabetical order puts it.
     */
    public static final int[] attrIds = new int[] {
        com.alrero.gmmaphelper.R.attr.a_title,
        com.alrero.gmmaphelper.R.attr.a_titleTextColor,
        com.alrero.gmmaphelper.R.attr.a_useSmallText,
        com.alrero.gmmaphelper.R.attr.allowMultipleDown,
        com.alrero.gmmaphelper.R.attr.background,
        com.alrero.gmmaphelper.R.attr.backgroundTint,
        com.alrero.gmmaphelper.R.attr.dragBehavior,
        com.alrero.gmmaphelper.R.attr.dragDirection,
        com.alrero.gmmaphelper.R.attr.dragThreshold,
        com.alrero.gmmaphelper.R.attr.dragTolerance,
        com.alrero.gmmaphelper.R.attr.fixedToolId,
        com.alrero.gmmaphelper.R.attr.fixedToolName,
        com.alrero.gmmaphelper.R.attr.friction,
        com.alrero.gmmaphelper.R.attr.maxScale,
        com.alrero.gmmaphelper.R.attr.rippleColor,
        com.alrero.gmmaphelper.R.attr.scrollAxis,
        com.alrero.gmmaphelper.R.attr.scrollScaleWithPinch,
        com.alrero.gmmaphelper.R.attr.scrollTargetDimension,
        com.alrero.gmmaphelper.R.attr.setResult,
        com.alrero.gmmaphelper.R.attr.show_desc_alt_text,
        com.alrero.gmmaphelper.R.attr.show_desc_text
    };
}
