/*
 * A ViewPager that lets zoomed ScalableImageView pages keep the drag. canScroll reports a page
 * holding a zoomed image as scrollable, so the pager lets that page pan instead of turning the
 * page. isNotZoomed and resetZoomAll let callers check and clear zoom across pages.
 * onInterceptTouchEvent treats an IllegalArgumentException from the base class as not
 * intercepting.
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalableImageViewPager extends ViewPager {

    public ScalableImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages are looked up by a tag equal to their Integer position, so pages tagged any other way
     * are not checked.
     */
    public boolean isNotZoomed() {

        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                View v = findViewWithTag(i);
                if (v instanceof ScalableImageView) {
                    if (((ScalableImageView) v).isZoomed()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void resetZoomAll() {
        // Only direct children that are themselves ScalableImageView are reset.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ScalableImageView) {
                ((ScalableImageView) getChildAt(i)).resetZoom();
            }
        }
    }

    /**
     * A view that is no ViewGroup has no children to look through. A zoomed image claims the
     * drag, so the gesture pans the image instead of paging.
     */
    @Override
    public boolean canScroll(@NonNull View v, boolean checkV, int dx, int x, int y) {
        View imageView = null;
        int childCount = (v instanceof ViewGroup) ? ((ViewGroup) v).getChildCount() : 0;

        for (int i = 0; i < childCount; i++) {
            if (((ViewGroup) v).getChildAt(i) instanceof ScalableImageView) {
                imageView = ((ViewGroup) v).getChildAt(i);
                break;
            }
        }

        // A page holding a ScalableImageView claims the drag only when zoomed; otherwise false
        // lets the pager turn the page.
        if (imageView instanceof ScalableImageView) {
            return ((ScalableImageView) imageView).isZoomed();
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
