package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest extends StandInTest {

    @Test
    public void tappedCaseShowsItsHeaderMenuTilesAndImages() throws Exception {
        MainActivity activity = openCase("100102");
        RecyclerView details = activity.findViewById(R.id.detailsList);
        // header, four tiles, the photo among the case's documents, footer
        await(() -> rows(details).size() == 7);
        List<String> rows = rows(details);
        assertEquals("Registration | XYZ789 | Guarantee of payment | - | Problem | Flat tyre, second axle"
                + " | Assigned technician | Anna Berg | Take over", rows.get(0));
        assertEquals("[Vehicle, Location, Documents, Customer]", rows.subList(1, 5).toString());
        int[] icons = {R.drawable.ic_truck_service, R.drawable.explore, R.drawable.ic_pdf, R.drawable.profile_icon_blue};
        for (int i = 0; i < 4; i++) {
            ImageView icon = details.getChildAt(i + 1).findViewById(R.id.itemIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        ImageView thumbnail = details.getChildAt(5).findViewById(R.id.attachmentImage);
        await(() -> thumbnail.getDrawable() != null);
        // she holds the case: nothing to take over
        View takeOver = details.getChildAt(0).findViewById(R.id.takeOverButton);
        assertTrue(takeOver.isShown());
        assertFalse(takeOver.findViewById(R.id.customButton).isEnabled());

        // an ongoing case of hers: no accept button, the bottom menu with its camera tab
        assertEquals(View.GONE, activity.findViewById(R.id.acceptCaseButton).getVisibility());
        ViewGroup bottomMenu = activity.findViewById(R.id.bottomMenu);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        assertTrue(bottomMenu.getChildAt(1).getLayoutParams().width > 0);

        rows(details);
        details.getChildAt(1).performClick();
        await(() -> "CASE_DETAILS_VEHICLE".equals(currentTag(activity)));
    }

    @Test
    public void acceptingAPendingCaseMakesItOngoing() throws Exception {
        MainActivity activity = openCase("100101");
        View accept = activity.findViewById(R.id.acceptCaseButton);
        View bottomMenu = activity.findViewById(R.id.bottomMenu);
        await(() -> accept.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bottomMenu.getVisibility());

        accept.findViewById(R.id.customButton).performClick();
        await(() -> accept.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        // the case as the stand-in now has it: hers, ongoing, with the acceptance event
        Case accepted = CaseProvider.getInstance().findCaseByEntryId("E-100101");
        assertEquals(Case.State.ONGOING.getValue(), accepted.getCaseState());
        assertTrue(accepted.isCurrentUserIsOwner());
        assertEquals(Event.Status.BACKEND.getValue(), accepted.getEventByCodeNameAndFlag("CA", null).getStatus());

        activity.onBackPressed();
        await(() -> "CASES".equals(currentTag(activity)));
        RecyclerView cases = activity.findViewById(R.id.casesList);
        await(() -> rows(cases).size() == 7 && rows(cases).get(1).startsWith("100101 | "));
        assertEquals("No pending cases", rows(cases).get(5));
    }

    @Test
    public void takingOverACaseHeldByAnotherUserMakesItHers() throws Exception {
        MainActivity activity = openCase("100103");
        RecyclerView details = activity.findViewById(R.id.detailsList);
        await(() -> rows(details).get(0).contains("Assigned technician | Lars Holm | Take over"));
        View takeOver = details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton);
        assertTrue(takeOver.isEnabled());

        takeOver.performClick();
        await(() -> rows(details).get(0).contains("Assigned technician | Anna Berg | Take over"));
        View button = details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton);
        assertFalse(button.isEnabled());
        assertTrue(CaseProvider.getInstance().findCaseByEntryId("E-100103").isCurrentUserIsOwner());
    }

    /** Signs in as anna.berg and taps the case's row in the case list ("All cases" chosen). */
    static MainActivity openCase(String caseNo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startAndSignIn("anna.berg", "anna-pass");
        RecyclerView cases = activity.findViewById(R.id.casesList);
        await(() -> rows(cases).size() == 5);
        ((ViewGroup) activity.findViewById(R.id.tabsFilterCases)).getChildAt(0).performClick();
        await(() -> rows(cases).size() == 6);
        for (int i = 0; i < cases.getChildCount(); i++) {
            View row = cases.getChildAt(i);
            if (texts(row).contains(caseNo)) {
                row.findViewById(R.id.caseItem).performClick();
            }
        }
        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        return activity;
    }

    /** The texts of each row of the list, laid out in full, a row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        for (int pass = 0; pass < 2; pass++) { // lay out, let the row animations end, lay out again
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) { // not a row on its way out
                rows[position] = String.join(" | ", texts(list.getChildAt(i)));
            }
        }
        return Arrays.asList(rows);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
