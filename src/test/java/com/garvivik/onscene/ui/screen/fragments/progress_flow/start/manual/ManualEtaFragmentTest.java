package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.ProgressFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualEtaFragmentTest extends ProgressFlowTest {

    @Test
    public void updatedEtaThenArrivalOpenTheRiskAssessment() throws Exception {
        openManualStart();
        sendEta(1);
        assertStoredEta("100102", 1);

        // Arrived asks first: "not yet" posts nothing.
        tapWhenReady(R.id.confirmArrivalButton);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(stored("100102", "MA"));
        tapWhenReady(R.id.confirmArrivalButton);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitScreen("CASE_PROGRESS_RISK_ASSESSMENT");
        awaitUi(() -> stored("100102", "MA") != null);
    }
}
