package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.ProgressFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.ProviderSettings;

@RunWith(RobolectricTestRunner.class)
public class TechnicianStatusFragmentTest extends ProgressFlowTest {

    @Test
    public void backHomePostsTheEndMileage() throws Exception {
        openCase("100102");
        ProviderSettings.putValue("SETTINGS_MILEAGE_TRACKING_STATE", true);
        openProgressTab();
        post(Event.Code.POST_MA);
        tap(row("Technician status"));
        awaitScreen("CASE_PROGRESS_TECHNICIAN_STATUS");
        ((EditText) activity.findViewById(R.id.mileageInput)).setText("12480");
        tapWhenReady(R.id.confirmButton);
        awaitScreen("CASE_PROGRESS");
        assertEquals("[\"12480\"]", stored("100102", "MBH").get("Params").toString());
    }

    @Test
    public void afterTheReportBackHomeIsConfirmedFirst() throws Exception {
        openProgress("100102");
        post(Event.Code.POST_MA);
        post(Event.Code.POST_RD);
        tap(row("Technician status"));
        awaitScreen("CASE_PROGRESS_TECHNICIAN_STATUS");
        tapWhenReady(R.id.confirmButton);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(stored("100102", "MBH"));

        tapWhenReady(R.id.confirmButton);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitScreen("CASE_PROGRESS");
        // Mileage tracking is off: back home goes out without a mileage.
        assertEquals("[\"\"]", stored("100102", "MBH").get("Params").toString());
    }
}
