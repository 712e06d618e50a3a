/*
 * Covers the case details screen for cases in different states. In the details list it checks the
 * header row, the menu tiles, the photo thumbnails and the footer. Around the list it checks the
 * accept button, the take-over button and the bottom menu. Each test opens a case from the list by
 * its number, acts on it, and then checks both the screen and the record that CaseProvider holds
 * afterwards. The failure test stops the server and checks that nothing changes locally. The last
 * test drives DetailsAdapter directly, to check that rebinding a held view holder follows a change
 * of case state.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest extends CaseFlowTest {

    @Test
    public void tappedCaseShowsItsHeaderMenuTilesAndImages() throws Exception {
        openCase("100102");
        RecyclerView details = activity.findViewById(R.id.detailsList);
        // header, four tiles, the two photos among the case's documents, footer
        await(() -> rows(details).size() == 8);
        List<String> rows = rows(details);
        // The header's fields in order, with a dash where the case has no value; the trailing Take
        // over is the button's label.
        assertEquals("Registration | XYZ789 | Guarantee of payment | - | Problem | Flat tyre, second axle"
                + " | Assigned technician | Anna Berg | Take over", rows.get(0));
        assertEquals("[Vehicle, Location, Documents, Customer]", rows.subList(1, 5).toString());
        // Icons in the same order as the four tiles, compared by the resource each drawable was
        // created from.
        int[] icons = {R.drawable.ic_truck_service, R.drawable.explore, R.drawable.ic_pdf, R.drawable.profile_icon_blue};
        for (int i = 0; i < 4; i++) {
            // Child 0 is the header, so tile i sits at child i + 1.
            ImageView icon = details.getChildAt(i + 1).findViewById(R.id.itemIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Child 5 is the first photo thumbnail after the four tiles; it loads asynchronously,
        // hence the wait.
        ImageView thumbnail = details.getChildAt(5).findViewById(R.id.attachmentImage);
        await(() -> thumbnail.getDrawable() != null);
        // she holds the case: nothing to take over
        View takeOver = details.getChildAt(0).findViewById(R.id.takeOverButton);
        assertTrue(takeOver.isShown());
        // The button is shown but disabled, because the signed-in user already holds this case.
        assertFalse(takeOver.findViewById(R.id.customButton).isEnabled());

        // an ongoing case of hers: no accept button, the bottom menu with its camera tab
        assertEquals(View.GONE, activity.findViewById(R.id.acceptCaseButton).getVisibility());
        ViewGroup bottomMenu = activity.findViewById(R.id.bottomMenu);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        // The second child of the bottom menu is the camera tab; a width above zero means it is
        // laid out visibly.
        assertTrue(bottomMenu.getChildAt(1).getLayoutParams().width > 0);

        rows(details);
        // Tapping the first tile opens the vehicle screen.
        details.getChildAt(1).performClick();
        await(() -> "CASE_DETAILS_VEHICLE".equals(currentTag(activity)));
    }

    @Test
    public void acceptingAPendingCaseMakesItOngoing() throws Exception {
        openCase("100101");
        View accept = activity.findViewById(R.id.acceptCaseButton);
        View bottomMenu = activity.findViewById(R.id.bottomMenu);
        await(() -> accept.getVisibility() == View.VISIBLE);
        // A pending case keeps the bottom menu hidden until it is accepted.
        assertEquals(View.GONE, bottomMenu.getVisibility());

        accept.findViewById(R.id.customButton).performClick();
        await(() -> accept.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        // the case as the stand-in now has it: hers, ongoing, with the acceptance event
        Case accepted = CaseProvider.getInstance().findCaseByEntryId("E-100101");
        // Accepting updates the provider's record: the state becomes ongoing, the owner flag is
        // set, and the CA event carries the backend status.
        assertEquals(Case.State.ONGOING.getValue(), accepted.getCaseState());
        assertTrue(accepted.isCurrentUserIsOwner());
        assertEquals(Event.Status.BACKEND.getValue(), accepted.getEventByCodeNameAndFlag("CA", null).getStatus());

        // Back on the list, the accepted case should have moved out of the pending section.
        activity.onBackPressed();
        await(() -> "CASES".equals(currentTag(activity)));
        RecyclerView cases = activity.findViewById(R.id.casesList);
        // Seven rows once the move is done, with the accepted case first under the header at
        // position 1.
        await(() -> rows(cases).size() == 7 && rows(cases).get(1).startsWith("100101 | "));
        // With its only pending case accepted, that section shows the empty placeholder at
        // position 5.
        assertEquals("No pending cases", rows(cases).get(5));
    }

    @Test
    public void takingOverACaseHeldByAnotherUserMakesItHers() throws Exception {
        openCase("100103");
        RecyclerView details = activity.findViewById(R.id.detailsList);
        // This case is held by another technician, so the take-over button starts out enabled.
        await(() -> rows(details).get(0).contains("Assigned technician | Lars Holm | Take over"));
        View takeOver = details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton);
        assertTrue(takeOver.isEnabled());

        takeOver.performClick();
        await(() -> rows(details).get(0).contains("Assigned technician | Anna Berg | Take over"));
        // The button is looked up again, because the header row is rebound after the take-over.
        View button = details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton);
        assertFalse(button.isEnabled());
        assertTrue(CaseProvider.getInstance().findCaseByEntryId("E-100103").isCurrentUserIsOwner());
    }

    @Test
    public void bottomMenuAndButtonsFollowTheCaseState() throws Exception {
        // pending: the accept button over a blank footer, no bottom menu, no technician to take over from
        openCase("100101");
        RecyclerView details = activity.findViewById(R.id.detailsList);
        View accept = activity.findViewById(R.id.acceptCaseButton);
        ViewGroup bottomMenu = activity.findViewById(R.id.bottomMenu);
        await(() -> accept.getVisibility() == View.VISIBLE);
        assertTrue(accept.findViewById(R.id.customButton).isEnabled());
        assertEquals(View.GONE, bottomMenu.getVisibility());
        assertEquals("Registration | ABC123 | Guarantee of payment | - | Problem | Engine warning light, loss of power",
                rows(details).get(0));
        // Child 5 follows the header and the four tiles; for this pending case it is the footer,
        // which stays visible as a blank under the accept button.
        assertEquals(View.VISIBLE, details.getChildAt(5).getVisibility());

        // archived, opened from the archive: the bottom menu without its camera tab, nothing to accept or take over
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        RecyclerView archive = activity.findViewById(R.id.archiveList);
        // Waits for all 22 archive rows before tapping child 1.
        await(() -> rows(archive).size() == 22);
        archive.getChildAt(1).performClick();
        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        RecyclerView archived = activity.findViewById(R.id.detailsList);
        await(() -> rows(archived).get(0).startsWith("Registration | GHI321"));
        // The row ends at the technician's name, with no Take over label, since an archived case
        // offers no take-over.
        assertTrue(rows(archived).get(0).endsWith("Assigned technician | Anna Berg"));
        assertEquals(View.GONE, activity.findViewById(R.id.acceptCaseButton).getVisibility());
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        // A zero width hides the camera tab while the rest of the menu stays; the third child
        // keeps a width.
        assertEquals(0, bottomMenu.getChildAt(1).getLayoutParams().width);
        assertTrue(bottomMenu.getChildAt(2).getLayoutParams().width > 0);
    }

    @Test
    public void acceptanceOrTakeOverThatCannotReachTheBackendLeavesTheCaseAsItWas() throws Exception {
        openCase("100101");
        View accept = activity.findViewById(R.id.acceptCaseButton);
        await(() -> accept.getVisibility() == View.VISIBLE);
        // With the server stopped, the accept request fails.
        server.stop();

        accept.findViewById(R.id.customButton).performClick();
        await(() -> "Something went wrong. Please try again.".equals(dialogMessage()));
        // After the failed accept, the button is still shown and enabled, and the provider still
        // has the case as pending.
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertTrue(accept.findViewById(R.id.customButton).isEnabled());
        assertEquals(Case.State.PENDING.getValue(), CaseProvider.getInstance().findCaseByEntryId("E-100101").getCaseState());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        activity.onBackPressed();
        await(() -> "CASES".equals(currentTag(activity)));
        RecyclerView cases = activity.findViewById(R.id.casesList);
        // Six rows, as before any accept, because nothing moved.
        await(() -> rows(cases).size() == 6);
        // Child 2 is the case held by another technician; it is reopened to try a take-over while
        // the server is still down.
        cases.getChildAt(2).findViewById(R.id.caseItem).performClick();
        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        RecyclerView details = activity.findViewById(R.id.detailsList);
        await(() -> rows(details).get(0).contains("Lars Holm"));
        details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton).performClick();
        await(() -> "The update could not be sent. Please try again.".equals(dialogMessage()));
        // After the failed take-over, the case is still held by the other technician and the
        // button is still enabled.
        assertTrue(rows(details).get(0).endsWith("Assigned technician | Lars Holm | Take over"));
        assertTrue(details.getChildAt(0).findViewById(R.id.takeOverButton).findViewById(R.id.customButton).isEnabled());
    }

    @Test
    public void headerAndFooterRowsBoundAgainFollowTheNewCaseState() {
        // no screen binds these rows again for another state, so the adapter binds them as the list would
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        DetailsAdapter adapter = new DetailsAdapter(context);
        // Built from JSON, so only the state and, for the ongoing case, the technician name are
        // set.
        Case pending = new Gson().fromJson("{\"CaseState\": 0}", Case.class);
        Case ongoing = new Gson().fromJson("{\"CaseState\": 1, \"ActiveCaseUserFullname\": \"Anna Berg\"}", Case.class);

        adapter.updateCase(pending, null, null);
        // View type 2 yields the header, bound at position 0; view type 3 below is the footer,
        // bound at position 5.
        DetailsAdapter.HeaderViewHolder header = (DetailsAdapter.HeaderViewHolder) adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(header, 0);
        // A pending case hides the header's container; binding the same holder again after
        // switching to the ongoing case shows it, with the technician's name.
        assertEquals(View.GONE, header.container.getVisibility());
        adapter.updateCase(ongoing, null, null);
        adapter.bindViewHolder(header, 0);
        assertEquals(View.VISIBLE, header.container.getVisibility());
        assertEquals("Anna Berg", header.assignedTechnicianField.getText().toString());

        RecyclerView.ViewHolder footer = adapter.createViewHolder(list, 3);
        // Taken before any bind, to check that showing the footer again leaves its height as
        // inflated.
        int height = footer.itemView.getLayoutParams().height;
        adapter.bindViewHolder(footer, 5);
        // The ongoing case, set last, hides the footer.
        assertEquals(View.GONE, footer.itemView.getVisibility());
        adapter.updateCase(pending, null, null);
        adapter.bindViewHolder(footer, 5);
        assertEquals(View.VISIBLE, footer.itemView.getVisibility());
        assertEquals(height, footer.itemView.getLayoutParams().height);
    }
}
