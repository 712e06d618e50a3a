package com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.fragments.details_flow.CaseScreenTest;
import com.garvivik.onscene.ui.widget.ScalableImageView;
import com.garvivik.onscene.ui.widget.ScalableImageViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagesGalleryFragmentTest extends CaseScreenTest {

    /**
     * The thumbnails and the pages load through Glide from the stand-in, which serves a document only to a valid
     * bearer token: a loaded image shows that GlideImageModule's client sent it.
     */
    @Test
    public void opensTheCaseImagesAtTheTappedOneZoomsAndCloses() throws Exception {
        openCase();
        RecyclerView details = activity.findViewById(R.id.detailsList);
        await(() -> details.getAdapter().getItemCount() == 8);
        rowAt(R.id.detailsList, 6).performClick();
        await(() -> fragment("CASE_DETAILS_IMAGES_GALLERY") != null && fragment("CASE_DETAILS_IMAGES_GALLERY").getView() != null);
        ScalableImageViewPager pager = fragment("CASE_DETAILS_IMAGES_GALLERY").getView().findViewById(R.id.galleryViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = pager.getChildAt(0); // the pager makes the current page first
        ScalableImageView image = page.findViewById(R.id.imageViewItem);
        await(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        Drawable drawable = image.getDrawable();
        assertEquals("the 6x4 axle photo", drawable.getIntrinsicWidth() * 4, drawable.getIntrinsicHeight() * 6);

        pinch(image, 200, 400);
        assertTrue(image.isZoomed());
        tap(image);
        tap(image);
        assertFalse(image.isZoomed());

        fragment("CASE_DETAILS_IMAGES_GALLERY").getView().findViewById(R.id.galleryClose).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment("CASE_DETAILS_IMAGES_GALLERY"));
    }

    /** Two fingers spread from one span to another across the view's middle. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160 - fromSpan / 2, 200, 0));
        view.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(twoFingers(down, down + step * 10, MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        view.dispatchTouchEvent(twoFingers(down, down + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 160 - toSpan / 2, 200, 0));
    }

    private static MotionEvent twoFingers(long down, long time, int action, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = 160 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
