/*
 * Checks the main case list shown after sign-in: its ongoing, pending and archived sections, the
 * All or My filter tabs and how the choice persists, and how events and refreshes change what the
 * list holds. Rows are compared as text, and firstTexts cuts each row down to its part before the
 * first separator, which for a case row is its number. The last test calls CaseProvider directly
 * to check that a failing refresh does not stop a later one.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.garvivik.onscene.ui.widget.TabsFilterCases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.User;
import app.storage.RealmStore;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class CasesFragmentTest extends StandInTest {

    @Test
    public void caseListShowsOngoingAndPendingCasesAndFollowsTheirEvents() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        assertEquals("CASES", currentTag(activity));
        RecyclerView list = activity.findViewById(R.id.casesList);
        // Five rows are the three section headers plus one ongoing case and one pending case.
        await(() -> rows(list).size() == 5);
        // "My cases" is the first choice: Lars's 100103 is left out of the ongoing section
        List<String> rows = rows(list);
        assertEquals("Ongoing cases", rows.get(0));
        // The ongoing row ends with an elapsed time in days and hours, so only its shape is
        // checked.
        assertTrue(rows.get(1), rows.get(1).matches("100102 \\| Stadsbud i Haninge \\| \\d+ days \\d+ h "));
        assertEquals("Pending cases", rows.get(2));
        assertTrue(rows.get(3), rows.get(3).startsWith("100101 | Nordfrakt AB | "));
        assertEquals("Archived cases", rows.get(4));
        ImageView icon = list.getChildAt(1).findViewById(R.id.caseIcon);
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_roadside_repair, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the drawer's archive item and back by its cases item
        ListView drawer = activity.findViewById(R.id.drawerList);
        // Drawer position 1 opens the archive, and position 0 returns to the case list.
        drawer.performItemClick(null, 1, 1);
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        drawer.performItemClick(null, 0, 0);
        await(() -> "CASES".equals(currentTag(activity)));
        RecyclerView shown = activity.findViewById(R.id.casesList);
        await(() -> rows(shown).size() == 5);

        // an event that accepts the pending case, posted as the details screen posts it, moves it to the ongoing section
        List<Event> events = new ArrayList<>();
        events.add(new Event("E-100101", Event.Code.POST_CA).addParam("").addParam("Anna Berg"));
        EventManager.getInstance().postEvents("E-100101", events, new Answer<>());
        // Once the accepted case is the first ongoing row, the pending section shows its empty
        // text.
        await(() -> rows(shown).get(1).startsWith("100101 | "));
        assertEquals("[Ongoing cases, 100101, 100102, Pending cases, No pending cases, Archived cases]", firstTexts(rows(shown)).toString());
    }

    @Test
    public void filterAllOrMyIsKeptAndAppliesToTheOngoingSection() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        RecyclerView list = activity.findViewById(R.id.casesList);
        await(() -> rows(list).size() == 5);
        TabsFilterCases tabs = activity.findViewById(R.id.tabsFilterCases);
        // Tab index 1 is selected when the screen first opens.
        assertEquals(1, tabs.getSelectedTab());

        tabs.getChildAt(0).performClick();
        // Tab 0 shows every ongoing case, which adds the case of another user, making six rows.
        await(() -> rows(list).size() == 6);
        assertEquals("[Ongoing cases, 100102, 100103, Pending cases, 100101, Archived cases]", firstTexts(rows(list)).toString());

        // the choice outlives the screen
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 0, 0);
        await(() -> "CASES".equals(currentTag(activity)));
        RecyclerView shown = activity.findViewById(R.id.casesList);
        await(() -> rows(shown).size() == 6);
        // A new case screen again shows tab 0, so the choice is kept outside the screen itself.
        assertEquals(0, ((TabsFilterCases) activity.findViewById(R.id.tabsFilterCases)).getSelectedTab());

        ((TabsFilterCases) activity.findViewById(R.id.tabsFilterCases)).getChildAt(1).performClick();
        await(() -> rows(shown).size() == 5);
        assertEquals("[Ongoing cases, 100102, Pending cases, 100101, Archived cases]", firstTexts(rows(shown)).toString());
    }

    @Test
    public void refreshesWithoutTheProfileKeyOrForACaseNotHeldFailWithoutBlockingLaterOnes() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        RecyclerView list = activity.findViewById(R.id.casesList);
        await(() -> rows(list).size() == 5);
        // the stored profile lacks its user key (as a broken profile answer leaves it) when the list's minute is up
        User anna = new User(UserDataProvider.getInstance().getProfile());
        User keyless = new User();
        keyless.setUserName("anna.berg");
        UserDataProvider.getInstance().saveProfile(keyless);
        // Expiring the stored case list makes the refresh below go to the server instead of
        // returning the list already held.
        RealmStore.getInstance().expire("{path}Case/{user}/{key}");
        Answer<Object> broken = new Answer<>();
        CaseProvider.getInstance().refreshCases(broken, false);
        // The keyless profile makes the refresh answer with an error.
        assertNotNull(broken.await().error);

        UserDataProvider.getInstance().saveProfile(anna);
        Answer<Object> whole = new Answer<>();
        CaseProvider.getInstance().refreshCases(whole, false);
        // With the profile restored, a whole-list refresh gets a result, so the failed refresh
        // left nothing in its way.
        assertNotNull(whole.await().result);

        // a case the app does not hold is answered with no case
        Answer<Object> details = new Answer<Object>() {
            // Setting done in onCached lets await return when the answer arrives through onCached.
            @Override public void onCached(Object result) { done = true; }
        };
        CaseProvider.getInstance().refreshCaseDetails("E-100999", details);
        assertNull(details.await().result);
    }

    private static List<String> firstTexts(List<String> rows) {
        List<String> first = new ArrayList<>();
        for (String row : rows) {
            // Splits on " | " and keeps the first part. A header row has no separator, so it stays
            // whole.
            first.add(row.split(" \\| ")[0]);
        }
        return first;
    }
}
