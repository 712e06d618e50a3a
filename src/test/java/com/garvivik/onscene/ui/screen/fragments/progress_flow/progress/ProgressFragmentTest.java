package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.ProgressFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest extends ProgressFlowTest {

    private int marker(String title) {
        try {
            View row = row(title);
            while (row.getParent() != activity.findViewById(R.id.progressCaseRecycler)) {
                row = (View) row.getParent();
            }
            return shadowOf(((ImageView) row.findViewById(R.id.progressMarker)).getDrawable()).getCreatedFromResId();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rowsFollowTheCaseEventsAndUnlockOnArrival() throws Exception {
        openProgress("100102");
        // En route (CA, ER): the start row is under way; the others wait, and open nothing until the arrival.
        assertEquals(R.drawable.ic_triangle_yellow, marker("Estimated time of arrival"));
        for (String title : new String[]{"Risk assessment", "Vehicle identification", "Repair", "Estimated time of completion", "Report", "Technician status"}) {
            assertEquals(title, R.drawable.ic_triangle_gray, marker(title));
            tap(row(title));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(title, "CASE_PROGRESS", currentTag(activity));
        }

        post(Event.Code.POST_MA);
        awaitUi(() -> marker("Estimated time of arrival") == R.drawable.ic_triangle_green);
        tap(row("Risk assessment"));
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
    }
}
