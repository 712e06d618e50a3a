/*
 * Drives the progress screens of case 100102 under Robolectric and checks what the repair report
 * stores on the test server. The first test confirms a new mileage in the vehicle step before
 * sending, so the stored "RD" event carries that mileage. The second test sends with no confirmed
 * vehicle, so the case's own mileage goes instead. Both tests post events and tap rows through
 * CaseFlowTest helpers, then wait on the UI and on the server's stored events.
 */
package app.ui.progressreport;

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

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ProgressReportTest extends CaseFlowTest {

    @Test
    public void reportIsSentWithTheConfirmedMileageThenTechnicianStatusOpens() throws Exception {
        openProgress("100102");
        // The arrival event is posted before any row is tapped, and the rest of the test depends
        // on that state.
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(2);
        // Waits for the chassis field to fill, so the vehicle data has loaded before the mileage
        // button is used.
        await(() -> !text(R.id.chassisField).isEmpty());
        activity.findViewById(R.id.updateMilage).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogInput)).setText("412350");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapButton(R.id.confirmVehicleButton);
        await(() -> "CASE_PROGRESS_REPAIR".equals(currentTag(activity)));

        tapProgressTabRow(5);
        await(() -> "CASE_PROGRESS_REPORT".equals(currentTag(activity)));
        ((EditText) activity.findViewById(R.id.repairDescriptionText)).setText("Replaced tyre, axle 2");
        // The field turns its text to upper case, and that upper-case form is what the event below
        // stores.
        assertEquals("REPLACED TYRE, AXLE 2", text(R.id.repairDescriptionText));
        tapButton(R.id.sendReport);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_TECHNICIAN_STATUS".equals(backStack()));
        // The stored value is a ten-element JSON array: the description first, the confirmed
        // mileage 412350 fourth, and the rest empty.
        awaitStored("100102", "RD", "[\"REPLACED TYRE, AXLE 2\",\"\",\"\",\"412350\",\"\",\"\",\"\",\"\",\"\",\"\"]");
        // onCached is overridden to pass the cached record to onResult, so result holds what the
        // provider has cached.
        Answer<Object> vehicle = new Answer<Object>() {
            @Override public void onCached(Object record) { onResult(record); }
        };
        CaseProvider.getInstance().getVehicle("E-100102", vehicle);
        // the confirmed record is gone once the report is in: the case's own mileage is left
        assertEquals("412000", ((app.model.progress.VehicleRecord) vehicle.result).getVehicleMilage());
    }

    @Test
    public void blankTextIsRefusedAndAfterBackAtTheWorkshopTheSendingIsConfirmedFirst() throws Exception {
        openProgress("100102");
        // POST_MBH is posted as well, which puts the case back at the workshop; sending then needs
        // a confirmation first.
        postEvents("100102", Event.Code.POST_MA, Event.Code.POST_MBH);
        tapProgressRow(5);
        await(() -> "CASE_PROGRESS_REPORT".equals(currentTag(activity)));
        ((EditText) activity.findViewById(R.id.repairDescriptionText)).setText("   ");
        tapButton(R.id.sendReport);
        // Whitespace-only text counts as blank; answerDialog closes the notice and returns its
        // message.
        assertEquals("Please enter a repair description.", answerDialog(DialogInterface.BUTTON_NEGATIVE));

        ((EditText) activity.findViewById(R.id.repairDescriptionText)).setText("new valve");
        tapButton(R.id.sendReport);
        // Declining the confirmation stores nothing, as the next line checks.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(storedEvents("100102").containsKey("RD"));
        tapButton(R.id.sendReport);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // After a confirmed send the back stack ends at CASE_PROGRESS, while the first test goes
        // on to the technician status screen.
        await(() -> "CASES CASE_PROGRESS".equals(backStack()));
        // without a confirmed vehicle the case's own mileage goes with the text
        awaitStored("100102", "RD", "[\"NEW VALVE\",\"\",\"\",\"412000\",\"\",\"\",\"\",\"\",\"\",\"\"]");

        // Reopening the report row shows the text that was already sent.
        tapProgressRow(5);
        await(() -> "NEW VALVE".equals(text(R.id.repairDescriptionText)));
    }
}
