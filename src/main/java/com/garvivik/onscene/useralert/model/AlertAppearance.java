/*
 * Holds fixed look-and-feel values for showing an alert: background and text colours as ARGB ints,
 * text sizes, optional typefaces and shadow measurements. The class has getters but no setters, so
 * each instance keeps the defaults below.
 */
package com.garvivik.onscene.useralert.model;

import android.graphics.Typeface;

public class AlertAppearance
{
    /**
     * 0xFFFFFFFF is opaque white in ARGB; as a signed int it is -1, which is what toString prints.
     */
    private int backgroundColor = 0xFFFFFFFF;

    private int messageTextSize = 16;
    /**
     * Opaque black, which toString prints as -16777216.
     */
    private int messageTextColor = 0xFF000000;
    /**
     * Null means no typeface is set, and toString prints it as null.
     */
    private Typeface messageTextTypeface = null;

    private int buttonTextSize = 16;
    private int buttonTextColor = 0xFF000000;
    private Typeface buttonTextTypeface = null;

    private int shadowPadding = 0;
    private float shadowElevation = 0;
    private float shadowCornersRadius = 0;

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getButtonTextColor()
    {
        return buttonTextColor;
    }

    public int getButtonTextSize()
    {
        return buttonTextSize;
    }

    public Typeface getButtonTextTypeface()
    {
        return buttonTextTypeface;
    }

    public int getMessageTextColor()
    {
        return messageTextColor;
    }

    public int getMessageTextSize()
    {
        return messageTextSize;
    }

    public Typeface getMessageTextTypeface()
    {
        return messageTextTypeface;
    }

    public float getShadowCornersRadius()
    {
        return shadowCornersRadius;
    }

    public int getShadowPadding()
    {
        return shadowPadding;
    }

    @Override
    public String toString()
    {
        // The key names mark the text sizes as sp values, and colours print as signed decimals,
        // not hex.
        return "{" +
                "\"backgroundColor\":" + backgroundColor + ", " +
                "\"messageTextSizeSp\":" + messageTextSize + ", " +
                "\"messageTextColor\":" + messageTextColor + ", " +
                "\"messageTextTypeface\":" + messageTextTypeface + ", " +
                "\"buttonTextSizeSp\":" + buttonTextSize + ", " +
                "\"buttonTextColor\":" + buttonTextColor + ", " +
                "\"buttonTextTypeface\":" + buttonTextTypeface + ", " +

                "\"shadowPadding\":" + shadowPadding + ", " +
                "\"shadowElevation\":" + shadowElevation + ", " +
                "\"shadowCornersRadius\":" + shadowCornersRadius +
                "}";
    }
}
