/*
 * Walks the repair row of case 100102 after arrival: the repair-type list, the approval screen,
 * and where each answer leads, checking the event server stores for each. tapProgressRow(3)
 * reaches the repair screen from the list, and tapProgressTabRow(3) returns there from a later
 * screen. awaitStored compares one event code's stored parameters as JSON text. The second test
 * runs in one session, so each section starts where the last one ended.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class RepairTest extends CaseFlowTest {

    @Test
    public void partsMissingApprovedPostsGuaranteeOfPaymentThenAsksHowThePartsCome() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(3);
        await(() -> "CASE_PROGRESS_REPAIR".equals(currentTag(activity)));
        // The rows are Parts missing at 0, Temporary repair at 1 and Towing required at 2. Every
        // later tap relies on these positions.
        assertEquals("Towing required", text(rowAt(R.id.repairTypesRecyclerView, 2), R.id.repairListItemTitle));
        assertEquals("Temporary repair", text(rowAt(R.id.repairTypesRecyclerView, 1), R.id.repairListItemTitle));
        assertEquals("Parts missing", text(rowAt(R.id.repairTypesRecyclerView, 0), R.id.repairListItemTitle));
        tapRow(R.id.repairTypesRecyclerView, 0);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> "CASE_PROGRESS_REPAIR_QUESTION".equals(currentTag(activity)));
        await(() -> activity.findViewById(R.id.repairQuestionCollectFromWorkshopButton).isShown());
        assertTrue(activity.findViewById(R.id.repairQuestionDeliveredToSceneButton).isShown());
        // Approving parts missing stores GOP with Flag:Yes. The question screen then offers
        // collecting from the workshop or delivery to the scene.
        awaitStored("100102", "GOP", "[\"Flag:Yes\"]");
    }

    @Test
    public void eachRepairAnswerPostsItsEventAndOpensItsScreen() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);

        // all parts at hand: the repair starts and the guarantee of payment is asked for
        tapProgressRow(3);
        await(() -> "CASE_PROGRESS_REPAIR".equals(currentTag(activity)));
        // Starting the repair stores RFP with Flag:Yes and asks for the guarantee of payment.
        tapButton(R.id.repairStartButton);
        await(() -> "CASE_PROGRESS_REPAIR_QUESTION".equals(currentTag(activity)));
        await(() -> activity.findViewById(R.id.repairQuestionConfirmCoverageButton).isShown());
        awaitStored("100102", "RFP", "[\"Flag:Yes\"]");

        // parts missing, a temporary repair instead: on to the completion time
        tapProgressTabRow(3);
        tapRow(R.id.repairTypesRecyclerView, 0);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        // A temporary repair rewrites RFP to Flag:No:Temporary repair and goes straight to the
        // completion time. The repair screens are left off the back stack.
        tapButton(R.id.repairApprovalTempRepairButton);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));
        assertEquals("CASES CASE_PROGRESS CASE_PROGRESS_ETC", backStack());
        awaitStored("100102", "RFP", "[\"Flag:No:Temporary repair\"]");

        // temporary repair approved
        tapProgressTabRow(3);
        tapRow(R.id.repairTypesRecyclerView, 1);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        // Approving the temporary repair stores TR with Flag:Yes and also ends on the completion
        // time.
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));
        assertEquals("CASES CASE_PROGRESS CASE_PROGRESS_ETC", backStack());
        awaitStored("100102", "TR", "[\"Flag:Yes\"]");

        // towing approved: nothing is posted yet, the towing question follows
        tapProgressTabRow(3);
        tapRow(R.id.repairTypesRecyclerView, 2);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        // Approving towing posts nothing yet and opens the towing question instead.
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> "CASE_PROGRESS_REPAIR_QUESTION".equals(currentTag(activity)));
        await(() -> activity.findViewById(R.id.repairQuestionTowToWorkshopButton).isShown());
        assertTrue(activity.findViewById(R.id.repairQuestionTowToSafePlaceButton).isShown());
        // A TreeSet sorts the codes, so the comparison does not depend on map order. GOP is absent
        // because coverage is never confirmed in this test.
        assertEquals("[CA, ER, MA, RFP, TR]", new java.util.TreeSet<>(storedEvents("100102").keySet()).toString());
    }
}
