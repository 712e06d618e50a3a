package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.progress.ProgressAdapter.ProgressItemsRD;
import com.garvivik.onscene.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules that give each progress row its marker, time and offline icon from the case's events. */
@RunWith(RobolectricTestRunner.class)
public class ProgressAdapterTest {

    private final ProgressAdapter adapter = new ProgressAdapter(RuntimeEnvironment.getApplication());

    /** An event made on the device; sent ones have come back from the backend. */
    private static Event event(Event.Code code, boolean sent, String... params) {
        Event event = new Event("E-1", code);
        if (sent) {
            event.setStatus(Event.Status.BACKEND.getValue());
        }
        for (String param : params) {
            event.addParam(param);
        }
        return event;
    }

    private ProgressAdapter.ProgressViewHolder row(ProgressItemsRD row, Event... events) {
        Case roadside = new Case();
        roadside.setEvents(Arrays.asList(events));
        adapter.setCase(roadside);
        ProgressAdapter.ProgressViewHolder holder = (ProgressAdapter.ProgressViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, row.ordinal());
        return holder;
    }

    private static int marker(ProgressAdapter.ProgressViewHolder holder) {
        return shadowOf(holder.progressMarker.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markersTimesAndOfflineIconsFollowTheEvents() {
        // Start: gray when accepted only, yellow once an ETA is given (offline until sent), green with the arrival time.
        assertEquals(R.drawable.ic_triangle_gray, marker(row(ProgressItemsRD.PROGRESS_STATE_START, event(Event.Code.POST_CA, true))));
        ProgressAdapter.ProgressViewHolder start = row(ProgressItemsRD.PROGRESS_STATE_START, event(Event.Code.POST_ETA, false));
        assertEquals(R.drawable.ic_triangle_yellow, marker(start));
        assertEquals(View.VISIBLE, start.progressOffline.getVisibility());
        Event arrival = event(Event.Code.POST_MA, true);
        start = row(ProgressItemsRD.PROGRESS_STATE_START, event(Event.Code.POST_ER, true), arrival);
        assertEquals(R.drawable.ic_triangle_green, marker(start));
        assertEquals(DateUtils.formatTimeOfDay(arrival.getTimeStamp()), start.progressTime.getText().toString());
        assertEquals(View.INVISIBLE, start.progressOffline.getVisibility());

        // Risk assessment and technician status: green once their event exists, gray before.
        assertEquals(R.drawable.ic_triangle_gray, marker(row(ProgressItemsRD.PROGRESS_STATE_RISK_ASSESSMENT, arrival)));
        assertEquals(R.drawable.ic_triangle_green, marker(row(ProgressItemsRD.PROGRESS_STATE_RISK_ASSESSMENT, event(Event.Code.POST_RA, true, Event.Flag.YES.getLabel()))));
        ProgressAdapter.ProgressViewHolder status = row(ProgressItemsRD.PROGRESS_STATE_TECHNICIAN_STATUS, event(Event.Code.POST_MBH, false, "12480"));
        assertEquals(R.drawable.ic_triangle_green, marker(status));
        assertEquals(View.VISIBLE, status.progressOffline.getVisibility());
        assertEquals("Technician status", status.progressTitle.getText().toString());
    }
}
