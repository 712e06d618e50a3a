/*
 * Drives the completion-time screen of case 100102: posting a time, updating it, confirming or
 * cancelling repair completion, and showing the back-on-road time once that event exists.
 * turnHours moves the hour wheel as a touch would. storeEtc rewrites the ETC time held by server
 * and expires the app's cached case, so the next visit fetches it again. Times are checked against
 * now plus the turned hours, within a tolerance, because the picker counts from the current time.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;
import com.garvivik.onscene.utils.DateUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import app.storage.RealmStore;
import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class EtcTest extends CaseFlowTest {

    @Test
    public void completionTimeIsPostedThenRepairCompletePostsBackOnRoadAndOpensTheReport() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        // Progress row 4 is the completion-time row. It opens only after the arrival posted above.
        tapProgressRow(4);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));

        // The expected time is taken before the turn, so a 2-hour turn gives now + 7,200,000 ms.
        // The one-minute tolerance absorbs the time the steps take.
        long expected = System.currentTimeMillis() + 2 * 3600_000L;
        turnHours(2);
        tapButton(R.id.confirmButton);
        await(() -> storedEvents("100102").containsKey("ETC"));
        // The stored ETC event carries the estimate in TimeStampEstimated, parsed back with the
        // app's own DateUtils.
        long posted = DateUtils.parseDate(storedEvents("100102").get("ETC").get("TimeStampEstimated").getAsString()).getTime();
        assertTrue(Math.abs(posted - expected) < 60_000);
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());

        tapButton(R.id.repairCompletedButton);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // A positive answer leaves the completion screen for the report, keeping the progress list
        // below it, and stores BOR.
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_REPORT".equals(backStack()));
        await(() -> storedEvents("100102").containsKey("BOR"));
    }

    @Test
    public void updateWaitsForANewTimeCancelPostsNothingAndBackOnRoadShowsItsTime() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA, Event.Code.POST_ETC);
        tapProgressRow(4);
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());
        // With an ETC already posted, the screen opens in update mode. There is no confirm button,
        // and update stays disabled until the wheel moves.
        assertFalse(activity.findViewById(R.id.confirmButton).isShown());
        assertFalse(button(activity, R.id.updateButton).isEnabled());

        long expected = System.currentTimeMillis() + 3 * 3600_000L;
        turnHours(3);
        tapButton(R.id.updateButton);
        // The update posts asynchronously, so the test polls until the stored estimate is the new
        // one. The null check covers a value that does not parse.
        await(() -> {
            Date posted = DateUtils.parseDate(storedEvents("100102").get("ETC").get("TimeStampEstimated").getAsString());
            return posted != null && Math.abs(posted.getTime() - expected) < 60_000;
        });

        tapButton(R.id.repairCompletedButton);
        // Cancelling must leave the screen and its button as they were, with no BOR event stored.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(button(activity, R.id.repairCompletedButton).isEnabled());
        assertEquals("CASE_PROGRESS_ETC", currentTag(activity));
        assertFalse(storedEvents("100102").containsKey("BOR"));

        postEvents("100102", Event.Code.POST_BOR);
        // Once BOR exists, the same row shows the completed layout with the BOR time and hides the
        // picker and both buttons.
        tapProgressTabRow(4);
        await(() -> activity.findViewById(R.id.completedLayout).isShown());
        assertEquals(DateUtils.formatTimeAndDate(storedEvents("100102").get("BOR").get("TimeStamp").getAsString()), text(R.id.completedTime));
        assertFalse(activity.findViewById(R.id.etcTimePicker).isShown());
        assertFalse(activity.findViewById(R.id.repairCompletedButton).isShown());
        assertFalse(activity.findViewById(R.id.updateButton).isShown());
    }

    /** She looks at an overdue completion time, the workshop sets a later one, and her wheel turn adds to that one. */
    @Test
    public void aWheelTurnAfterAnOverdueTimeWasReplacedAddsToTheNewTime() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA, Event.Code.POST_ETC);
        // An ETC one hour in the past makes the screen show the minus sign of an overdue time.
        storeEtc(-3600_000L);
        tapProgressRow(4);
        await(() -> activity.findViewById(R.id.minus).isShown());
        activity.onBackPressed();
        // A later time, 2 h ahead, replaces it while the user is away. The expired cache makes the
        // next visit load it, so the wheel reads 2 and the minus is gone.
        storeEtc(2 * 3600_000L);
        tapProgressRow(4);
        NumberPicker hours = activity.findViewById(R.id.hourPicker);
        await(() -> !activity.findViewById(R.id.minus).isShown() && hours.getValue() == 2);

        // The 1-hour turn must add to the new 2 h, not to the overdue time: 2 + 1 = 3 h from now.
        long expected = System.currentTimeMillis() + 3 * 3600_000L;
        turnHours(1);
        EstimationTimePicker picker = activity.findViewById(R.id.etcTimePicker);
        assertTrue(Math.abs(picker.getEstimatedDate().getTime() - expected) < 60_000);
    }

    /** A picker in 10-minute steps (the screens use 5) labels its minute wheel in tens and adds what the label shows. */
    @Test
    public void aTenMinuteStepShowsAndAddsTensOfMinutes() {
        EstimationTimePicker picker = new EstimationTimePicker(RuntimeEnvironment.getApplication(), null);
        picker.setMinuteInterval(10);
        picker.setDaysEnabled(true);
        NumberPicker minutes = picker.findViewById(R.id.minutePicker);
        assertEquals("[00, 10, 20, 30, 40, 50]", Arrays.toString(minutes.getDisplayedValues()));

        long expected = System.currentTimeMillis() + 30 * 60_000L;
        // Index 3 shows 30, so the picker must add 3 × 10 = 30 minutes, not 3.
        // NumberPicker.setValue does not notify listeners, so onValueChange is called by hand.
        minutes.setValue(3);
        picker.onValueChange(minutes, 0, 3);
        // The tolerance is tighter here because no UI round trip runs between the two clock reads.
        assertTrue(Math.abs(picker.getEstimatedDate().getTime() - expected) < 5_000);
    }

    /**
     * The stand-in's completion time of case 100102, set as the workshop would, this far from now; the app's copy of
     * the case then ages past its 60 s, as a minute later.
     */
    private void storeEtc(long fromNow) {
        // Expiring the GetCaseInfo cache entry makes the next visit fetch the case again, as a
        // copy older than its 60 s would.
        RealmStore.getInstance().expire("{path}Case/{user}/{key}/100102/GetCaseInfo");
        // The events are changed while holding server's monitor, the same lock other tests hold to
        // delay its answers.
        synchronized (server) {
            for (JsonElement event : server.storedCase("100102").getAsJsonArray("Events")) {
                // Only ETC events change. Each gets now + fromNow written as an ISO UTC string.
                if ("ETC".equals(event.getAsJsonObject().get("Code").getAsString())) {
                    event.getAsJsonObject().addProperty("TimeStampEstimated", DateUtils.formatIsoUtc(new Date(System.currentTimeMillis() + fromNow)));
                }
            }
        }
    }

    /** Turns the picker's hour wheel as a user would. */
    private void turnHours(int hours) {
        EstimationTimePicker picker = activity.findViewById(R.id.etcTimePicker);
        NumberPicker wheel = picker.findViewById(R.id.hourPicker);
        int old = wheel.getValue();
        // setValue alone would not reach the picker's listener, so onValueChange passes the old
        // and new values for it to recompute its estimate.
        wheel.setValue(old + hours);
        picker.onValueChange(wheel, old, old + hours);
    }
}
