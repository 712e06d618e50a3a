/*
 * Tests the problem details screen, opened from the problem area of the details header. It shows
 * the problem description and a row for each fault code. Tapping a code opens a sheet with that
 * code's cause, system reaction, action and dataset id. A case without fault codes hides the title
 * and shows no rows. The last test checks that fault codes answered after the user has gone back
 * do not move the app off the details screen.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ProblemDetailsFragmentTest extends CaseFlowTest {

    @Test
    public void showsDescriptionFaultCodesAndTheDetailsOfOne() throws Exception {
        openCase();
        activity.findViewById(R.id.problemLayout).performClick();
        await(() -> "CASE_DETAILS_PROBLEM_DETAILS".equals(currentTag(activity)));
        LinearLayout codes = activity.findViewById(R.id.faultCodesLayout);
        // Four children once the codes have loaded; child 2 is the one checked below.
        await(() -> codes.getChildCount() == 4);
        assertEquals("Flat tyre, second axle", ((TextView) activity.findViewById(R.id.descriptionField)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.faultCodesTitle).getVisibility());
        View second = codes.getChildAt(2);
        assertEquals("EMS-1187", ((TextView) second.findViewById(R.id.datasetId)).getText().toString());
        assertEquals("Wheel speed sensor signal implausible", ((TextView) second.findViewById(R.id.header)).getText().toString());

        // Tapping the row opens a dialog that repeats the code's dataset id alongside its details.
        second.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Deflated tyre changes rolling radius", ((TextView) sheet.findViewById(R.id.causeValue)).getText().toString());
        assertEquals("ABS warning", ((TextView) sheet.findViewById(R.id.systemReactionValue)).getText().toString());
        assertEquals("Check after the tyre is repaired", ((TextView) sheet.findViewById(R.id.actionValue)).getText().toString());
        assertEquals("EMS-1187", ((TextView) sheet.findViewById(R.id.datasetIdValue)).getText().toString());
        sheet.findViewById(R.id.closeButton).performClick();
        // The sheet's own close button dismisses it.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aCaseWithoutFaultCodesShowsNone() throws Exception {
        openCase("100101");
        activity.findViewById(R.id.problemLayout).performClick();
        await(() -> "CASE_DETAILS_PROBLEM_DETAILS".equals(currentTag(activity)) && text(R.id.descriptionField).length() > 0);
        assertEquals("Engine warning light, loss of power", text(R.id.descriptionField));
        // A dash stands in for the mileage this case lacks.
        assertEquals("-", text(R.id.caseVehicleMileage));
        // With no codes there are no rows, and the title is hidden as well.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.faultCodesLayout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.faultCodesTitle).getVisibility());
    }

    @Test
    public void faultCodesArrivingAfterSheLeftTheScreenChangeNothing() throws Exception {
        openCase();
        // Holding the server's lock keeps the fault-code response back until after going back, so
        // it arrives for a fragment that is no longer shown.
        synchronized (server) { // the stand-in answers nothing meanwhile
            activity.findViewById(R.id.problemLayout).performClick();
            awaitScreen("CASE_DETAILS_PROBLEM_DETAILS");
            activity.onBackPressed();
            awaitScreen("CASE_DETAILS");
        }
        // A log line naming the fragment's anonymous callback shows that the late response has
        // been handled.
        await(() -> ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(log -> log.msg.contains("ProblemDetailsFragment$1.onResponse")));
        // The app stays on the screen the user went back to.
        assertEquals("CASE_DETAILS", currentTag(activity));
    }
}
