/*
 * Tests the full-screen image gallery reached from a photo thumbnail on the case details screen,
 * and the pager it uses. The first test opens the gallery at the tapped photo, pinches to zoom,
 * double-taps to return, and closes the gallery. The second drives a bare ScalableImageViewPager
 * with clickable pages, to check that a drag over them still pages. touch builds the one- and
 * two-finger events that pinch and fingerTap send, placing the fingers symmetrically around one
 * point.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ScalableImageView;
import com.garvivik.onscene.ui.widget.ScalableImageViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ImagesGalleryFragmentTest extends CaseFlowTest {

    /**
     * The thumbnails and the pages load through Glide from the stand-in, which serves a document only to a valid
     * bearer token: a loaded image shows that GlideImageModule's client sent it.
     */
    @Test
    public void opensTheCaseImagesAtTheTappedOneZoomsAndCloses() throws Exception {
        openCase();
        // Row 6 is the second photo thumbnail, after the header, the four tiles and the first
        // photo, so the gallery should open at index 1.
        rowAt(R.id.detailsList, 6).performClick();
        await(() -> fragment("CASE_DETAILS_IMAGES_GALLERY") != null && fragment("CASE_DETAILS_IMAGES_GALLERY").getView() != null);
        ScalableImageViewPager pager = fragment("CASE_DETAILS_IMAGES_GALLERY").getView().findViewById(R.id.galleryViewPager);
        // Two pages, one for each photo of the case.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = pager.getChildAt(0); // the pager makes the current page first
        ScalableImageView image = page.findViewById(R.id.imageViewItem);
        await(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        Drawable drawable = image.getDrawable();
        // Cross-multiplied to compare aspect ratios without integer division: width times 4 equals
        // height times 6 only for a 6 by 4 image.
        assertEquals("the 6x4 axle photo", drawable.getIntrinsicWidth() * 4, drawable.getIntrinsicHeight() * 6);

        // Spreads the fingers from 200 to 400 pixels apart.
        pinch(image, 200, 400);
        assertTrue(image.isZoomed());
        // Two taps in a row make a double tap, after which the image must no longer be zoomed.
        fingerTap(image);
        fingerTap(image);
        assertFalse(image.isZoomed());

        fragment("CASE_DETAILS_IMAGES_GALLERY").getView().findViewById(R.id.galleryClose).performClick();
        ShadowLooper.idleMainLooper();
        // Once the looper has run, the gallery fragment is gone from the fragment manager.
        assertNull(fragment("CASE_DETAILS_IMAGES_GALLERY"));
    }

    /** A drag over pages that are other views than images, which take taps (the base pager asks each view under the finger), pages on. */
    @Test
    public void aDragOverAPageOfAnotherViewPagesOn() {
        // A bare activity hosts the pager, so none of the app's screens take part.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScalableImageViewPager pager = new ScalableImageViewPager(host, null);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object page) { return view == page; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                // Clickable pages can take the down event themselves; this is the case in which
                // the pager must still page.
                page.setClickable(true);
                container.addView(page);
                return page;
            }
        });
        host.setContentView(pager);
        // Lets the pager lay out and create its pages before any touch.
        ShadowLooper.idleMainLooper();
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, 0));
        // With one span, touch puts the finger at 160 minus span / 2. So the down is at x 160 and
        // this move at x 100: a 60-pixel drag to the left, which should scroll toward the next
        // page.
        pager.dispatchTouchEvent(touch(down, 50, MotionEvent.ACTION_MOVE, 120));
        assertTrue(pager.getScrollX() > 0);
    }

    /** Two fingers that spread from one span to another across the view, as a pinch to zoom. */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, from));
        // The second finger goes down at the same span, with pointer index 1 shifted into the
        // action.
        view.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, from));
        for (int step = 1; step <= 10; step++) {
            // Linear steps, 10 ms apart: from 200 to 400 this gives spans 220, 240 and so on up to
            // 400.
            float span = from + (to - from) * step / 10;
            view.dispatchTouchEvent(touch(down, step * 10, MotionEvent.ACTION_MOVE, span, span));
        }
        // The second finger lifts before the first, as at the end of a real pinch.
        view.dispatchTouchEvent(touch(down, 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to, to));
        view.dispatchTouchEvent(touch(down, 120, MotionEvent.ACTION_UP, to));
    }

    private static void fingerTap(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events use span 0, the point 160, 200, and are 50 ms apart, making a short single
        // press.
        view.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, 0));
        view.dispatchTouchEvent(touch(down, 50, MotionEvent.ACTION_UP, 0));
    }

    /** An event of one finger per span given, the fingers that far apart around x 160, y 200. */
    private static MotionEvent touch(long down, long after, int action, float... spans) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[spans.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[spans.length];
        for (int i = 0; i < spans.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 moves left by half the span and every other finger moves right by half.
            // With two spans equal, the fingers are exactly that far apart; for example, span 200
            // gives x 60 and x 260.
            coords[i].x = 160 + (i == 0 ? -spans[i] : spans[i]) / 2;
            coords[i].y = 200;
        }
        // Every event shares the gesture's down time, with event time set to down plus after; x
        // and y precision are 1 and all other state is zero.
        return MotionEvent.obtain(down, down + after, action, spans.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
