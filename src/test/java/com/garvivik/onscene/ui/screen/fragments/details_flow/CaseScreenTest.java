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

import testsupport.StandInTest;

/** Base of the tests of a case's detail screens: anna.berg, location granted, her ongoing case 100102 opened. */
public abstract class CaseScreenTest extends StandInTest {

    protected MainActivity activity;

    /** Signs in and opens case 100102 from the case list; returns when its details screen shows the case. */
    protected MainActivity openCase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = startAndSignIn("anna.berg", "anna-pass");
        await(() -> "CASES".equals(currentTag(activity)) && row(R.id.casesList, "100102") != null);
        row(R.id.casesList, "100102").performClick();
        await(() -> "CASE_DETAILS".equals(currentTag(activity)) && row(R.id.detailsList, "XYZ789") != null);
        return activity;
    }

    /** The item view of a list row that shows the text (scrolled to, as a user would), or null. */
    protected View row(int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(listId, i);
            if (row != null && find(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The item view of the list row at the adapter position, scrolled to; null if the list has no such row. */
    protected View rowAt(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first TextView under the view whose text contains the given text, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment shown under the tag. */
    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
