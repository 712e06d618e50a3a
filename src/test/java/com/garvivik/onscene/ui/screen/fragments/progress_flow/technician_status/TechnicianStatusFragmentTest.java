/*
 * Covers the technician status screen of an arrived case, where MA is posted directly through
 * EventManager instead of through the arrival screens. With mileage tracking on, the typed end
 * mileage becomes the MBH event's parameter. Once RD is posted as well, confirming first raises a
 * dialog titled "Technician status". MBH goes out only on its positive answer, and there with an
 * empty parameter, because that test leaves tracking off.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.ProviderSettings;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class TechnicianStatusFragmentTest extends CaseFlowTest {

    @Test
    public void backHomePostsTheEndMileage() throws Exception {
        openCase("100102");
        ProviderSettings.putValue("SETTINGS_MILEAGE_TRACKING_STATE", true);
        openProgressTab();
        // Posting MA here puts the case in its arrived state without tapping through the earlier
        // screens.
        postEvents("100102", Event.Code.POST_MA);
        tapRow(R.id.progressCaseRecycler, "Technician status");
        awaitScreen("CASE_PROGRESS_TECHNICIAN_STATUS");
        ((EditText) activity.findViewById(R.id.mileageInput)).setText("12480");
        tapButton(R.id.confirmButton);
        awaitScreen("CASE_PROGRESS");
        // Params are stored as a JSON array, here holding the one mileage string.
        assertEquals("[\"12480\"]", storedEvents("100102").get("MBH").get("Params").toString());
    }

    @Test
    public void afterTheReportBackHomeIsConfirmedFirst() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        postEvents("100102", Event.Code.POST_RD);
        tapRow(R.id.progressCaseRecycler, "Technician status");
        awaitScreen("CASE_PROGRESS_TECHNICIAN_STATUS");
        tapButton(R.id.confirmButton);
        // Only the stored RD makes this dialog appear; the first test confirms without one.
        await(() -> dialogMessage() != null);
        assertEquals("Technician status", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer must leave MBH unposted.
        assertNull(storedEvents("100102").get("MBH"));

        tapButton(R.id.confirmButton);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        awaitScreen("CASE_PROGRESS");
        // Mileage tracking is off: back home goes out without a mileage.
        assertEquals("[\"\"]", storedEvents("100102").get("MBH").get("Params").toString());
    }
}
