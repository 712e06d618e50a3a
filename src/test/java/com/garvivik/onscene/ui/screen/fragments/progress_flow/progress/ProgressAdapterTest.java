/*
 * Binds single rows of ProgressAdapter for hand-built cases, with no activity, and checks each
 * row's offline icon, time and marker. row builds a case of the given type and events, creates one
 * holder of view type 0, and binds it at the wanted item's position. startRow does the same for
 * the start row of a roadside case. Events made here count as unsent unless their status is set to
 * BACKEND, and that status is what the offline icon reflects.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProgressAdapterTest {

    /** The start row of a roadside case with these events. */
    private static ProgressAdapter.ProgressViewHolder startRow(Event... events) {
        // Roadside rows follow the ProgressItemsRD order, so an item's ordinal is its adapter
        // position.
        return row(Case.Type.ROADSIDE, ProgressAdapter.ProgressItemsRD.PROGRESS_STATE_START.ordinal(), events);
    }

    /** The row at this position for a case of this type with these events. */
    private static ProgressAdapter.ProgressViewHolder row(Case.Type type, int position, Event... events) {
        Case item = new Case();
        // The case type is set through realmSet$caseType with the type's stored value, since the
        // row list depends on the case type.
        item.realmSet$caseType(type.getValue());
        item.setEvents(Arrays.asList(events));
        ProgressAdapter adapter = new ProgressAdapter(RuntimeEnvironment.getApplication());
        adapter.setCase(item);
        // Each call builds a fresh adapter and holder, so no state carries from one assertion to
        // the next.
        ProgressAdapter.ProgressViewHolder row = (ProgressAdapter.ProgressViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, position);
        return row;
    }

    @Test
    public void anUnsentEventShowsTheOfflineIconAndTheArrivalItsTime() {
        Event eta = new Event("E-1", Event.Code.POST_ETA);
        // A new ETA event is unsent, so the offline icon shows. The row has no time yet because no
        // arrival exists.
        assertEquals(View.VISIBLE, startRow(eta).progressOffline.getVisibility());
        assertEquals("", startRow(eta).progressTime.getText().toString());

        Event arrival = new Event("E-1", Event.Code.POST_MA);
        // With both events marked as having reached the backend, the icon turns INVISIBLE and
        // keeps its space. The row then shows the arrival's time of day.
        eta.setStatus(Event.Status.BACKEND.getValue());
        arrival.setStatus(Event.Status.BACKEND.getValue());
        ProgressAdapter.ProgressViewHolder row = startRow(eta, arrival);
        assertEquals(View.INVISIBLE, row.progressOffline.getVisibility());
        assertEquals(DateUtils.formatTimeOfDay(arrival.getTimeStamp()), row.progressTime.getText().toString());
    }

    @Test
    public void aWorkshopCaseShowsItsUnsentRiskAssessment() {
        // A YES risk assessment gives the green triangle on a workshop case, along with the
        // event's time and the offline icon, since it is unsent.
        Event assessment = new Event("E-1", Event.Code.POST_RA).addParam(Event.Flag.YES.getLabel());
        ProgressAdapter.ProgressViewHolder row = row(Case.Type.WORKSHOP, ProgressAdapter.ProgressItemsWS.PROGRESS_STATE_RISK_ASSESSMENT.ordinal(), assessment);
        assertEquals("Risk assessment", row.progressTitle.getText().toString());
        assertEquals(R.drawable.ic_triangle_green, shadowOf(row.progressMarker.getDrawable()).getCreatedFromResId());
        assertEquals(DateUtils.formatTimeOfDay(assessment.getTimeStamp()), row.progressTime.getText().toString());
        assertEquals(View.VISIBLE, row.progressOffline.getVisibility());
    }

    @Test
    public void aRepairAnswerChangedOnTheDeviceShowsTheOfflineIcon() {
        // "parts will be delivered" reached the backend; "return for parts" is not sent yet
        Event sent = new Event("E-1", Event.Code.POST_RFP).addParam(Event.Flag.NO_WILL_BE_DELIVERED.getLabel());
        // Of two RFP events, the first reached the backend and the second did not. The row must
        // report the unsent change, not the sent answer.
        sent.setStatus(Event.Status.BACKEND.getValue());
        Event changed = new Event("E-1", Event.Code.POST_RFP).addParam(Event.Flag.NO_RETURN_FOR_PARTS.getLabel());
        assertEquals(View.VISIBLE, row(Case.Type.ROADSIDE, ProgressAdapter.ProgressItemsRD.PROGRESS_STATE_REPAIR.ordinal(), sent, changed).progressOffline.getVisibility());
    }
}
