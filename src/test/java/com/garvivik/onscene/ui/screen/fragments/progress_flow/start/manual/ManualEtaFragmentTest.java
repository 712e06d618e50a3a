/*
 * Drives case 100102's manual start screen, reached with automatic ETA turned off. It sends an ETA
 * one hour out and checks that the server stored it. Tapping arrival then raises a dialog: the
 * negative answer posts nothing, and the positive one posts MA and opens the risk assessment
 * screen.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ManualEtaFragmentTest extends CaseFlowTest {

    @Test
    public void updatedEtaThenArrivalOpenTheRiskAssessment() throws Exception {
        openManualStart();
        sendEta(1);
        assertStoredEta("100102", 1);

        // Arrived asks first: "not yet" posts nothing.
        tapButton(R.id.confirmArrivalButton);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(storedEvents("100102").get("MA"));
        tapButton(R.id.confirmArrivalButton);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        awaitUi(() -> storedEvents("100102").get("MA") != null);
    }
}
