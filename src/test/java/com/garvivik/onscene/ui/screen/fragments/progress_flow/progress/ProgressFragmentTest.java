/*
 * Checks the progress list of case 100102 through the whole activity. It covers the marker each
 * row shows for the case's events, which rows open a screen, and that a case refreshed in the
 * background does not reopen a screen the user has left. marker finds a row by title and returns
 * the resource its marker drawable was created from.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.storage.RealmStore;
import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest extends CaseFlowTest {

    private int marker(String title) {
        View row = row(R.id.progressCaseRecycler, title);
        // Robolectric's drawable shadow gives the resource id the drawable came from, so markers
        // compare as plain resource ids.
        return shadowOf(((ImageView) row.findViewById(R.id.progressMarker)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsFollowTheCaseEventsAndUnlockOnArrival() throws Exception {
        openProgress("100102");
        // En route (CA, ER): the start row is under way; the others wait, and open nothing until the arrival.
        assertEquals(R.drawable.ic_triangle_yellow, marker("Estimated time of arrival"));
        for (String title : new String[]{"Risk assessment", "Vehicle identification", "Repair", "Estimated time of completion", "Report", "Technician status"}) {
            assertEquals(title, R.drawable.ic_triangle_gray, marker(title));
            tapRow(R.id.progressCaseRecycler, title);
            // Idling a second gives a navigating tap time to act. The tag must still be the list.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(title, "CASE_PROGRESS", currentTag(activity));
        }

        postEvents("100102", Event.Code.POST_MA);
        // Posting the arrival turns the start row green and unlocks the other rows, so risk
        // assessment now opens its screen.
        awaitUi(() -> marker("Estimated time of arrival") == R.drawable.ic_triangle_green);
        tapRow(R.id.progressCaseRecycler, "Risk assessment");
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
    }

    @Test
    public void theFreshCaseDoesNotOpenTheRepairScreenAgain() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        String details = "{path}Case/{user}/{key}/100102/GetCaseInfo";
        RealmStore.getInstance().expire(details); // a minute on: tapping the repair row fetches the case again
        synchronized (server) { // while the fresh case is on its way she goes on to "Parts missing"
            // While the lock is held, the refetch started by the repair row gets no answer, so the
            // user reaches the approval screen before the fresh case arrives.
            tapProgressRow(3);
            awaitScreen("CASE_PROGRESS_REPAIR");
            tapRow(R.id.repairTypesRecyclerView, 0);
            awaitScreen("CASE_PROGRESS_REPAIR_APPROVAL");
        }
        // The flag on the expired entry clearing marks the refetch as done. After another second
        // of idling, the approval screen must still be current.
        awaitUi(() -> !RealmStore.getInstance().getFlag(details));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("CASE_PROGRESS_REPAIR_APPROVAL", currentTag(activity));
    }
}
