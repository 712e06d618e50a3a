/*
 * Reads resources through the application context held by App.getInstance(), so callers need no
 * Context and values follow the app's current configuration. Where the framework call changed, it
 * picks the call by API level.
 */
package com.garvivik.onscene.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import com.garvivik.onscene.app.App;

public class ResourceUtils {

    @ColorInt
    public static int getColorCompat(int id) {
        // From API 23 colors resolve against the app theme, so theme-dependent color resources
        // work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(id, App.getInstance().getTheme());
        } else {
            return getResources().getColor(id);
        }
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawableCompat(int id, Resources.Theme theme) {
        return getResources().getDrawable(id, theme);
    }

    /**
     * Entries that are not resource references become 0. The TypedArray is recycled only after
     * every id has been read.
     */
    public static int[] getResourceIds(int id) {
        TypedArray ar = getResources().obtainTypedArray(id);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; ++i) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    /**
     * Converts using the display density and truncates the result: 10 dp at density 2.625 is
     * 26.25, which becomes 26.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ResourceUtils.getResources().getDisplayMetrics());
    }

    public static Resources getResources() {
        return App.getInstance().getApplicationContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }
}
