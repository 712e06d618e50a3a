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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class EtcTest extends CaseFlowTest {

    @Test
    public void completionTimeIsPostedThenRepairCompletePostsBackOnRoadAndOpensTheReport() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(4);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));

        long expected = System.currentTimeMillis() + 2 * 3600_000L;
        turnHours(2);
        tapButton(R.id.confirmButton);
        await(() -> storedEvents("100102").containsKey("ETC"));
        long posted = DateUtils.parseDate(storedEvents("100102").get("ETC").get("TimeStampEstimated").getAsString()).getTime();
        assertTrue(Math.abs(posted - expected) < 60_000);
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());

        tapButton(R.id.repairCompletedButton);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_REPORT".equals(backStack()));
        await(() -> storedEvents("100102").containsKey("BOR"));
    }

    @Test
    public void updateWaitsForANewTimeCancelPostsNothingAndBackOnRoadShowsItsTime() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA, Event.Code.POST_ETC);
        tapProgressRow(4);
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());
        assertFalse(activity.findViewById(R.id.confirmButton).isShown());
        assertFalse(button(activity, R.id.updateButton).isEnabled());

        long expected = System.currentTimeMillis() + 3 * 3600_000L;
        turnHours(3);
        tapButton(R.id.updateButton);
        await(() -> {
            Date posted = DateUtils.parseDate(storedEvents("100102").get("ETC").get("TimeStampEstimated").getAsString());
            return posted != null && Math.abs(posted.getTime() - expected) < 60_000;
        });

        tapButton(R.id.repairCompletedButton);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(button(activity, R.id.repairCompletedButton).isEnabled());
        assertEquals("CASE_PROGRESS_ETC", currentTag(activity));
        assertFalse(storedEvents("100102").containsKey("BOR"));

        postEvents("100102", Event.Code.POST_BOR);
        tapProgressTabRow(4);
        await(() -> activity.findViewById(R.id.completedLayout).isShown());
        assertEquals(DateUtils.formatTimeAndDate(storedEvents("100102").get("BOR").get("TimeStamp").getAsString()), text(R.id.completedTime));
        assertFalse(activity.findViewById(R.id.etcTimePicker).isShown());
        assertFalse(activity.findViewById(R.id.repairCompletedButton).isShown());
        assertFalse(activity.findViewById(R.id.updateButton).isShown());
    }

    /** Turns the picker's hour wheel as a user would. */
    private void turnHours(int hours) {
        EstimationTimePicker picker = activity.findViewById(R.id.etcTimePicker);
        NumberPicker wheel = picker.findViewById(R.id.hourPicker);
        int old = wheel.getValue();
        wheel.setValue(old + hours);
        picker.onValueChange(wheel, old, old + hours);
    }
}
