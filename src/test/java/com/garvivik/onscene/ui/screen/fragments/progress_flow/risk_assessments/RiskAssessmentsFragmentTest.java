package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.ProgressFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentsFragmentTest extends ProgressFlowTest {

    @Test
    public void towingOpensItsApprovalAndConfirmPostsRaThenVehicleIdentification() throws Exception {
        openProgress("100102");
        post(Event.Code.POST_MA);
        tap(row("Risk assessment"));
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        tapWhenReady(R.id.towingButton);
        awaitScreen("CASE_PROGRESS_REPAIR_APPROVAL");
        activity.onBackPressed();
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        tapWhenReady(R.id.confirmButton);
        awaitScreen("CASE_PROGRESS_VEHICLE_IDENTIFICATION");
        assertEquals("[\"Flag:Yes\"]", stored("100102", "RA").get("Params").toString());

        // Once given, it cannot be given again.
        activity.onBackPressed();
        awaitScreen("CASE_PROGRESS");
        tap(row("Risk assessment"));
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        Button confirm = activity.findViewById(R.id.confirmButton).findViewById(R.id.customButton);
        awaitUi(() -> "Risk assessment confirmed".contentEquals(confirm.getText()));
        assertFalse(confirm.isEnabled());
    }
}
