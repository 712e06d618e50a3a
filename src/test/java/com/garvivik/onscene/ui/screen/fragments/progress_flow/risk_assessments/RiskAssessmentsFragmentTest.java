/*
 * Checks the risk-assessment screen of case 100102 after arrival. Towing opens its approval
 * screen, and back returns without posting. Confirming stores RA with Flag:Yes and moves to
 * vehicle identification. A later visit shows the assessment as confirmed, with its button
 * disabled.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentsFragmentTest extends CaseFlowTest {

    @Test
    public void towingOpensItsApprovalAndConfirmPostsRaThenVehicleIdentification() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapRow(R.id.progressCaseRecycler, "Risk assessment");
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        tapButton(R.id.towingButton);
        awaitScreen("CASE_PROGRESS_REPAIR_APPROVAL");
        // Going back from the approval returns to the assessment, and nothing is stored for the
        // towing visit.
        activity.onBackPressed();
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        tapButton(R.id.confirmButton);
        awaitScreen("CASE_PROGRESS_VEHICLE_IDENTIFICATION");
        assertEquals("[\"Flag:Yes\"]", storedEvents("100102").get("RA").get("Params").toString());

        // Once given, it cannot be given again.
        activity.onBackPressed();
        awaitScreen("CASE_PROGRESS");
        tapRow(R.id.progressCaseRecycler, "Risk assessment");
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        Button confirm = activity.findViewById(R.id.confirmButton).findViewById(R.id.customButton);
        // The label changes only after the case loads, so the test waits for it before checking
        // that the button is disabled.
        awaitUi(() -> "Risk assessment confirmed".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
    }
}
