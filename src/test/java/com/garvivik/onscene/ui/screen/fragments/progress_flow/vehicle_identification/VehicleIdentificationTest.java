/*
 * Checks the vehicle identification screen of an arrived case. It shows chassis number,
 * registration and mileage from the case's vehicle record, lets the mileage be edited through a
 * dialog, and opens the repair screen on confirmation. The SAVE_VI event stays on the app's copy
 * of the case with LOCAL status and never reaches the server. The edited mileage is read back from
 * CaseProvider's cached vehicle record.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.progress.VehicleRecord;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class VehicleIdentificationTest extends CaseFlowTest {

    @Test
    public void vehicleIsShownMileageEditedAndConfirmationKeptOnTheDeviceThenRepairOpens() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(2);
        // Also waits for the chassis field to fill, since the tag can show before the vehicle data
        // is bound.
        await(() -> "CASE_PROGRESS_VEHICLE_IDENTIFICATION".equals(currentTag(activity)) && !text(R.id.chassisField).isEmpty());
        assertEquals("YS2G6X20005411111", text(R.id.chassisField));
        assertEquals("XYZ789", text(R.id.registrationField));
        assertEquals("412000 km", text(R.id.vehicleMilageField));

        activity.findViewById(R.id.updateMilage).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogInput)).setText("412350");
        // The dialog's positive button stores the typed value; the field then reads it with the "
        // km" suffix.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "412350 km".equals(text(R.id.vehicleMilageField)));

        tapButton(R.id.confirmVehicleButton);
        await(() -> "CASE_PROGRESS_REPAIR".equals(currentTag(activity)));
        // Entry 1 of the back stack must be the progress list below the repair screen.
        assertEquals("CASE_PROGRESS", activity.getSupportFragmentManager().getBackStackEntryAt(1).getName());
        assertEquals(Event.Status.LOCAL.getValue(), appCase("100102").getEventByCode(Event.Code.SAVE_VI).getStatus());
        // Present on the app's copy but absent from the server: the confirmation is kept on the
        // device.
        assertFalse(storedEvents("100102").containsKey("VI"));
        // Only onCached is routed into onResult, so result holds the cached record. It is read
        // right after getVehicle without waiting, so the assertion passes only if that cached
        // answer comes back synchronously.
        Answer<Object> vehicle = new Answer<Object>() {
            @Override public void onCached(Object record) { onResult(record); }
        };
        CaseProvider.getInstance().getVehicle("E-100102", vehicle);
        assertEquals("412350", ((VehicleRecord) vehicle.result).getVehicleMilage());
    }
}
