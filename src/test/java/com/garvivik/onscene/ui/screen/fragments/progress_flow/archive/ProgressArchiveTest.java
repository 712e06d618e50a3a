/*
 * Checks the archived progress list in two ways. End to end, it opens an archived case from the
 * case list and compares its event and repair rows by position. Directly, it binds
 * ProgressArchiveAdapter rows for hand-built cases. Expected event times are written in UTC and
 * converted to the default zone before comparing, so the assertions hold in any time zone.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class ProgressArchiveTest extends CaseFlowTest {

    @Test
    public void archivedCaseShowsItsEventTimesAndRepairRows() throws Exception {
        activity = signIn("anna.berg", "anna-pass");
        await(() -> findText(activity.findViewById(R.id.casesList), "100102") != null);
        RecyclerView cases = activity.findViewById(R.id.casesList);
        // The Archived cases entry sits at the end of the case list, and scrolling there first
        // gives tapText a view to find.
        cases.scrollToPosition(cases.getAdapter().getItemCount() - 1);
        tapText("Archived cases");
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        tapText("100090");
        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        await(() -> "CASE_PROGRESS_ARCHIVE".equals(currentTag(activity)));

        assertEventRow(0, "Case accepted", "2024-04-20T10:05:00Z");
        assertEventRow(1, "ETA given", null);
        assertEventRow(2, "En route", "2024-04-20T10:10:00Z");
        assertEventRow(3, "Arrived", "2024-04-20T10:40:00Z");
        assertEventRow(9, "Back on road", "2024-04-20T11:20:00Z");
        assertEventRow(10, "Back at workshop", "2024-04-20T12:05:00Z");
        // Rows from 11 on are repair rows, read through the repair title and value ids. The
        // distance row shows 15262 − 15230 = 32 together with both readings.
        assertRepairRow(11, "Service van distance (km)", "32 (15230 - 15262)");
        assertRepairRow(12, "Vehicle mileage (km)", "287400");
        assertRepairRow(13, "Repair description", "NEW BATTERY FITTED");
    }

    @Test
    public void aRepairRowTakenOverFromAnotherCaseKeepsNoValueOfIt() {
        Event report = new Event("E-100090", Event.Code.POST_RD);
        // The POST_RD parameters are positional. The first holds the repair description and the
        // fourth the mileage, matching rows 13 and 12 above.
        for (String param : new String[]{"NEW BATTERY FITTED", "", "", "287400", "", "", "", "", "", ""}) {
            report.addParam(param);
        }
        Case described = new Case();
        described.setEvents(Collections.singletonList(report));
        ProgressArchiveAdapter adapter = new ProgressArchiveAdapter(RuntimeEnvironment.getApplication());
        adapter.setCase(described);
        // View type 1 creates a repair-row holder, which is then bound at position 13, the repair
        // description row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        adapter.onBindViewHolder(row, 13);
        assertEquals("NEW BATTERY FITTED", text(row.itemView, R.id.repairValue));

        // The same holder is rebound for a case with no events. The value must be cleared, or a
        // recycled row would keep the previous case's text.
        adapter.setCase(new Case()); // a roadside case without a repair description
        adapter.onBindViewHolder(row, 13);
        assertEquals("", text(row.itemView, R.id.repairValue));
    }

    /**
     * Compares the row's title. When utc is given, it also compares the row's time, formatted as
     * yyyy-MM-dd HH:mm in the default zone; otherwise it expects a dash.
     */
    private void assertEventRow(int position, String title, String utc) throws Exception {
        View row = rowAt(R.id.progressCaseRecycler, position);
        assertEquals(title, text(row, R.id.eventTitle));
        if (utc == null) {
            assertEquals("-", text(row, R.id.eventTime));
            return;
        }
        // The literal T and Z only match the text, so the zone must be set to UTC for the parse to
        // mean UTC. The formatter below keeps the default zone, as the row does.
        SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        parse.setTimeZone(TimeZone.getTimeZone("UTC"));
        String local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(parse.parse(utc));
        // The row may split date and time over lines or pad them, so runs of whitespace collapse
        // to one space before comparing.
        assertEquals(local, text(row, R.id.eventTime).replaceAll("\\s+", " ").trim());
    }

    private void assertRepairRow(int position, String title, String value) throws Exception {
        View row = rowAt(R.id.progressCaseRecycler, position);
        assertEquals(title, text(row, R.id.repairTitle));
        assertEquals(value, text(row, R.id.repairValue));
    }
}
