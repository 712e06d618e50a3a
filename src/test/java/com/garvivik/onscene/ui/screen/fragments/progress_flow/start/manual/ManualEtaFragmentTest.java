package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.ProgressFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

import app.storage.ProviderSettings;

@RunWith(RobolectricTestRunner.class)
public class ManualEtaFragmentTest extends ProgressFlowTest {

    @Test
    public void updatedEtaThenArrivalOpenTheRiskAssessment() throws Exception {
        openCase("100102");
        ProviderSettings.putValue("SETTINGS_AUTO_ETA_STATE", false);
        openProgressTab();
        tap(row("Estimated time of arrival"));
        awaitScreen("CASE_PROGRESS_START_MANUAL");
        awaitUi(() -> activity.findViewById(R.id.confirmArrivalButton).isShown());
        turnHourWheel(1);
        tapWhenReady(R.id.updateEtaButton);
        awaitUi(() -> stored("100102", "ETA") != null);
        Instant eta = Instant.parse(stored("100102", "ETA").get("TimeStampEstimated").getAsString());
        assertTrue(Duration.between(Instant.now().plus(Duration.ofHours(1)), eta).abs().toMinutes() < 5);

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
