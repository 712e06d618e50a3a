/*
 * Checks CasesListAdapter on its own. Cases parsed from JSON are bound into a RecyclerView and
 * read back as row texts through StandInTest.rows. The test shows which case states reach which
 * section, and that ONLY_MY narrows only the ongoing section.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.model.cases.Case;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class CasesListAdapterTest {

    @Test
    public void sectionsHoldOnlyPendingAndOngoingCasesAndTheFilterOnlyNarrowsTheOngoingOnes() {
        List<Case> cases = new ArrayList<>();
        // CaseState 0 shows as pending and 1 as ongoing, while state 2 and the unknown 99 appear
        // in no section.
        for (String json : new String[]{
                "{'EntryId': 'E-1', 'CaseNo': '1', 'CaseState': 2, 'CustomersName': 'Archived'}",
                "{'EntryId': 'E-2', 'CaseNo': '2', 'CaseState': 99, 'CustomersName': 'Unknown'}",
                "{'EntryId': 'E-3', 'CaseNo': '3', 'CaseState': 0, 'CustomersName': 'Pending one'}",
                "{'EntryId': 'E-4', 'CaseNo': '4', 'CaseState': 0, 'CustomersName': 'Pending two'}",
                "{'EntryId': 'E-5', 'CaseNo': '5', 'CaseState': 1, 'CustomersName': 'Ongoing', 'ActiveCaseUser': 'lars.holm'}"}) {
            cases.add(new Gson().fromJson(json, Case.class));
        }
        CasesListAdapter adapter = new CasesListAdapter();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);

        // nobody is signed in, so no ongoing case is "mine"; pending cases stay whatever the filter
        adapter.setFilter(Case.Filter.ONLY_MY);
        // setCases is called again after each filter change, and the rows read back reflect the
        // current filter.
        adapter.setCases(cases);
        assertEquals("[Ongoing cases, No ongoing cases, Pending cases, 3 | Pending one | 0 sec, 4 | Pending two | 0 sec,"
                + " Archived cases]", StandInTest.rows(list).toString());

        adapter.setFilter(Case.Filter.ALL);
        adapter.setCases(cases);
        // Under ALL, the ongoing case of another user appears.
        assertEquals("[Ongoing cases, 5 | Ongoing | 0 sec, Pending cases, 3 | Pending one | 0 sec, 4 | Pending two | 0 sec,"
                + " Archived cases]", StandInTest.rows(list).toString());

        // A null list leaves every section showing its empty text instead of failing.
        adapter.setCases(null);
        assertEquals("[Ongoing cases, No ongoing cases, Pending cases, No pending cases, Archived cases]",
                StandInTest.rows(list).toString());
    }
}
