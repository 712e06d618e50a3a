/*
 * Small helpers that turn a drawable resource into a Bitmap, add the unit text to a mileage value,
 * and print lists as bracketed strings of quoted elements.
 */
package com.garvivik.onscene.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class FormatUtils
{
    /**
     * A BitmapDrawable hands back the Bitmap it already holds. Other drawables, such as vectors,
     * are drawn onto a new ARGB_8888 bitmap at their intrinsic width and height.
     */
    public static Bitmap toBitmap(int drawableId)
    {
        Drawable icon = ResourceUtils.getDrawableCompat(drawableId, App.getInstance().getTheme());
        if (icon instanceof BitmapDrawable)
        {
            return ((BitmapDrawable)icon).getBitmap();
        }
        else
        {
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without setting bounds, the drawable keeps its default empty bounds and draws
            // nothing.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);

            return bitmap;
        }
    }

    public static String formatMileage(String vanMileage)
    {
        // A value of "84500" gives "84500", a space and the unit string, while null gives the
        // empty-dash string. The value is not parsed, so any text passes through.
        return vanMileage != null ? vanMileage+" "+ ResourceUtils.getString(R.string.case_details_vehicle_mileage_dimen) :
                                    ResourceUtils.getString(R.string.case_details_empty_dash);
    }

    /**
     * Quotes each element's toString; null elements and RealmObjects that are no longer valid
     * print as a bare null. Example: valid a, an invalid object, then valid b print as ["a", null,
     * "b"]. A null or empty list gives [].
     */
    public static String realmListToString(RealmList<?> list)
    {
        StringBuilder sb = new StringBuilder("[");
        if (list != null)
        {
            for (Object obj : list)
            {
                sb.append(obj instanceof RealmObject ? ((RealmObject) obj).isValid() ? "\"" + obj.toString() + "\"" : null :
                        obj != null ? "\"" + obj.toString() + "\"" : null).append(", ");
            }
        }

        // Removes the separator left after the last element.
        if (sb.toString().endsWith(", "))
        {
            sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(", ")));
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Gives the same output as realmListToString for any List, with the same check on RealmObject
     * elements.
     */
    public static String listToString(List<?> list)
    {
        StringBuilder sb = new StringBuilder("[");
        if (list != null)
        {
            for (Object obj : list)
            {
                sb.append(obj instanceof RealmObject ? ((RealmObject) obj).isValid() ? "\"" + obj.toString() + "\"" : null :
                        obj != null ? "\"" + obj.toString() + "\"" : null).append(", ");
            }
        }

        if (sb.toString().endsWith(", "))
        {
            sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(", ")));
        }

        sb.append("]");
        return sb.toString();
    }
}
