/*
 * Helpers that do nothing when passed a null view and choose between framework calls by API level.
 */
package com.garvivik.onscene.utils;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StyleRes;

public class ViewUtils {

    /**
     * Replaces the view's image with a new rotated copy of its bitmap, so repeated calls add up,
     * for example two 90° calls give 180°. The drawable must be a BitmapDrawable, or the cast
     * throws ClassCastException.
     */
    public static void rotateImageView(ImageView imageView, int angle) {
        CrashlyticsLogger.logValue(angle);
        if (imageView == null) {
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmapSrc = drawable.getBitmap();
        if (bitmapSrc == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmapTgt = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmapTgt);
    }

    public static void tintProgressBar(ProgressBar progressBar, @ColorRes int colorId) {
        if (progressBar == null) {
            return;
        }
        // Forces indeterminate mode before tinting, because only the indeterminate drawable gets
        // the filter. SRC_IN keeps the drawable's alpha shape and replaces its color.
        progressBar.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressBar.getIndeterminateDrawable().setColorFilter(new BlendModeColorFilter(ResourceUtils.getColorCompat(colorId), BlendMode.SRC_IN));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ResourceUtils.getColorCompat(colorId), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setTextAppearanceCompat(TextView textView, @StyleRes int id) {
        if (textView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(id);
        } else {
            textView.setTextAppearance(textView.getContext(), id);
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY separates block elements with two newlines, as Html.fromHtml
            // does before API 24.
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Passing a null drawable removes the background.
        view.setBackground(drawable);
    }
}
