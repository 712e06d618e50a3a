package com.garvivik.onscene.ui.screen.fragments.details_flow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import testsupport.StandInTest;

/** Base of the tests of a case's screens: anna.berg signed in, location permission granted, a case opened. */
public abstract class CaseScreenTest extends StandInTest {

    protected MainActivity activity;

    /** Opens her ongoing case 100102 from the case list. */
    protected void openCase() throws Exception {
        openCase("100102", "XYZ789");
    }

    /** Signs in and opens the case from the case list; returns when its details show the registration. */
    protected void openCase(String caseNo, String regNo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = startAndSignIn("anna.berg", "anna-pass");
        await(() -> "CASES".equals(currentTag(activity)) && row(R.id.casesList, "100102") != null);
        if (row(R.id.casesList, caseNo) == null) {
            // The list opens on her own cases; another technician's are under "All cases".
            activity.findViewById(R.id.tabsFilterCases).findViewWithTag("All cases").performClick();
            await(() -> row(R.id.casesList, caseNo) != null);
        }
        row(R.id.casesList, caseNo).performClick();
        await(() -> "CASE_DETAILS".equals(currentTag(activity)) && row(R.id.detailsList, regNo) != null);
    }

    /** The text of the view on screen, or "" when there is none. */
    protected String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The list's row that shows the text (scrolled to, as a user would), or null. */
    protected View row(int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            View row = rowAt(listId, i);
            if (row != null) {
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                return row;
            }
        }
        return null;
    }

    /** The list's row at the adapter position, scrolled to. */
    protected View rowAt(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
