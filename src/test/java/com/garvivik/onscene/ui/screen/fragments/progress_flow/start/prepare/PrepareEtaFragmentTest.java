/*
 * Walks an accepted case with mileage tracking on from its ETA row through the mileage screen and
 * the prepare-ETA screen to the automatic start screen. The typed start mileage is not posted at
 * once; it waits in ProviderSettings under a key built from the case number. When on-the-way is
 * tapped, it goes out as the only parameter of the ER event and the key is removed.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.ProviderSettings;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class PrepareEtaFragmentTest extends CaseFlowTest {

    @Test
    public void etaThenOnTheWayPostTheChosenTimeAndTheStartMileage() throws Exception {
        openCase("100101");
        // Turned on before the ETA row is tapped, since the test expects the mileage screen to
        // come first.
        ProviderSettings.putValue("SETTINGS_MILEAGE_TRACKING_STATE", true);
        tapButton(R.id.acceptCaseButton);
        awaitUi(() -> !activity.findViewById(R.id.acceptCaseButton).isShown());
        openProgressTab();
        tapRow(R.id.progressCaseRecycler, "Estimated time of arrival");

        // First the van mileage: a whole number, kept on the device until she sets off.
        awaitScreen("CASE_PROGRESS_TECHNICIAN_STATUS");
        EditText mileage = activity.findViewById(R.id.mileageInput);
        // "12a" is not a whole number, so the confirm button must stay disabled.
        mileage.setText("12a");
        assertFalse(button(activity, R.id.confirmButton).isEnabled());
        mileage.setText("12345");
        tapButton(R.id.confirmButton);
        awaitScreen("CASE_PROGRESS_PREPARE_ETA");
        assertEquals("12345", ProviderSettings.getString("KEY_MILEAGE_FOR_CASE.100101", null));
        // The case still holds a single event, so confirming the mileage posted nothing to the
        // server.
        assertEquals(1, server.storedCase("100101").getAsJsonArray("Events").size());

        // Without an ETA only its button shows; the start-route notice comes once.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.findViewById(R.id.onTheWayButton).isShown());
        sendEta(2);
        assertStoredEta("100101", 2);

        tapButton(R.id.onTheWayButton);
        // Location is granted and automatic ETA is on unless she turned it off.
        awaitScreen("CASE_PROGRESS_START_AUTOMATIC");
        assertEquals("[\"12345\"]", storedEvents("100101").get("ER").get("Params").toString());
        // Once ER has carried the mileage, the per-case key is gone from the device.
        assertNull(ProviderSettings.getString("KEY_MILEAGE_FOR_CASE.100101", null));
    }
}
