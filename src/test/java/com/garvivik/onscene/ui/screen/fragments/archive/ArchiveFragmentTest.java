/*
 * Checks the archive list: paging in blocks of twenty with a trailing load-more row, the filter
 * box, and recovery when a page fails to load. Rows are compared by their texts from rows. A case
 * row reads number, customer and registration separated by " | ", and the cases sit between a
 * title row and the link row. The last test builds the adapter on its own to check how a page with
 * no archived case is drawn.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.model.User;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ArchiveFragmentTest extends StandInTest {

    @Test
    public void archiveLoadsPagesOfTwentyAndFiltersThem() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        RecyclerView cases = activity.findViewById(R.id.casesList);
        // Five rows mean the case list has loaded, and its fifth row, the archived cases header,
        // opens the archive.
        await(() -> rows(cases).size() == 5);
        cases.getChildAt(4).findViewById(R.id.layout).performClick();
        await(() -> "ARCHIVE".equals(currentTag(activity)));

        // the first page: newest first, then the row that loads more
        RecyclerView list = activity.findViewById(R.id.archiveList);
        // 22 rows are the title, the twenty cases of the first page and the load-more link.
        await(() -> rows(list).size() == 22);
        List<String> rows = rows(list);
        assertEquals("Archived cases", rows.get(0));
        assertEquals("100090 | Roslagsfrakt AB | GHI321", rows.get(1));
        assertEquals("100071 | Ekerö Grus AB | PQR226", rows.get(20));
        assertEquals("Load more cases", rows.get(21));

        // scrolled to its end, the list loads the last five and drops the link
        list.scrollToPosition(21);
        list.getChildAt(21).findViewById(R.id.layout).performClick();
        // The second page brings only five cases, fewer than twenty, so the link goes: 1 + 20 + 5
        // = 26 rows.
        await(() -> rows(list).size() == 26);
        assertEquals("100066 | Knivsta Kranbil | STU261", rows(list).get(25));

        // the filter matches case number, customer and registration, in any case
        EditText filter = activity.findViewById(R.id.filterEditText);
        filter.setText("ekerö");
        // The box shows the typed text upper-cased, while matching ignores case.
        assertEquals("EKERÖ", filter.getText().toString());
        assertEquals("[Archived cases, 100071 | Ekerö Grus AB | PQR226]", rows(list).toString());
        filter.setText("ghi3");
        assertEquals("[Archived cases, 100090 | Roslagsfrakt AB | GHI321]", rows(list).toString());
        filter.setText("10007");
        // Eleven rows are the title plus the ten cases whose number contains 10007.
        assertEquals(11, rows(list).size());
        filter.setText("XYZ");
        assertEquals("[Archived cases, No archived cases]", rows(list).toString());
        filter.setText("");
        // Clearing the filter brings back all 26 rows, still without the link, because the last
        // page was short.
        assertEquals(26, rows(list).size());
    }

    @Test
    public void pageAskedForWithoutTheProfileKeyFailsWithoutBlockingLaterPages() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        // the stored profile lacks its user key, as a broken profile answer leaves it
        User anna = new User(UserDataProvider.getInstance().getProfile());
        User keyless = new User();
        keyless.setUserName("anna.berg");
        UserDataProvider.getInstance().saveProfile(keyless);
        Answer<Object> broken = new Answer<>();
        CaseProvider.getInstance().loadArchive(0, broken);
        // Without a user key, the page load answers with an error instead of a result.
        assertNotNull(broken.await().error);

        UserDataProvider.getInstance().saveProfile(anna);
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        RecyclerView list = activity.findViewById(R.id.archiveList);
        await(() -> rows(list).size() == 22);
    }

    @Test
    public void pageThatFailsToLoadGivesTheLinkBackForAnotherTry() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        RecyclerView list = activity.findViewById(R.id.archiveList);
        await(() -> rows(list).size() == 22);
        // Stopping the server makes the next page request fail.
        server.stop();

        View link = list.getChildAt(21);
        link.findViewById(R.id.layout).performClick();
        assertEquals(View.VISIBLE, link.findViewById(R.id.progressBar).getVisibility());
        // While the page loads, the link shows progress and has no click listener, so a second tap
        // cannot request the page twice.
        assertFalse(link.findViewById(R.id.layout).hasOnClickListeners());
        await(() -> "Load more cases".equals(rows(list).get(21)));
        // The link row is bound again after the failure, so its view is fetched afresh by adapter
        // position.
        View again = list.findViewHolderForAdapterPosition(21).itemView;
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
        assertTrue(again.findViewById(R.id.layout).hasOnClickListeners());
        // The failed page added no cases, so the count stays at 22.
        assertEquals(22, rows(list).size());
    }

    @Test
    public void aPageWithNoArchivedCaseShowsTheEmptyText() {
        ArchiveListAdapter adapter = new ArchiveListAdapter();
        adapter.setFilter(null);
        // Twenty cases fill a whole page, so the link remains, but none shows as archived. The
        // empty text therefore takes position 1 with view type 2, between the title and the link.
        adapter.addCases(Collections.nCopies(20, new Case()));
        // title, empty text, link
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(1));
    }
}
