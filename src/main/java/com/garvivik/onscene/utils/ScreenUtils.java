/*
 * Fills a fresh DisplayMetrics from the activity's default display and returns its widthPixels;
 * the activity must be non-null.
 */
package com.garvivik.onscene.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Width in pixels of the display the activity's window is on.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
