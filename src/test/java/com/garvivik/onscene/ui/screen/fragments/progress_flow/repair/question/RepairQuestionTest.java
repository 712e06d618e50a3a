/*
 * Answers each question of the repair-question screen for case 100102 and checks what each answer
 * stores on server, which screens follow, and, for towing, the event kept only in the app's copy
 * of the case. The first test follows return for parts through the completion time and back on
 * scene. The second covers coverage, delivery and both towing answers in one session, each section
 * starting where the last one ended. towingQuestion reaches the towing question through the
 * progress tab from any later screen.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class RepairQuestionTest extends CaseFlowTest {

    @Test
    public void partsFetchedFromTheWorkshopThenBackOnScene() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(3);
        tapRow(R.id.repairTypesRecyclerView, 0);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> activity.findViewById(R.id.repairQuestionCollectFromWorkshopButton).isShown());

        tapButton(R.id.repairQuestionCollectFromWorkshopButton);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));
        // Collecting parts keeps the whole path on the back stack. The other answers return to the
        // progress list with only the next screen above it.
        assertEquals("CASES CASE_PROGRESS CASE_PROGRESS_REPAIR CASE_PROGRESS_REPAIR_APPROVAL CASE_PROGRESS_REPAIR_QUESTION CASE_PROGRESS_ETC", backStack());
        awaitStored("100102", "RFP", "[\"Flag:No:Return for parts\"]");

        // the time the parts are back on scene: then the back-on-scene question
        tapButton(R.id.confirmButton);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_REPAIR_QUESTION".equals(backStack()));
        await(() -> activity.findViewById(R.id.repairQuestionBackOnSceneButton).isShown());
        await(() -> storedEvents("100102").containsKey("ETC"));
        // the repair row asks the same while the parts are away
        tapProgressTabRow(3);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_REPAIR_QUESTION".equals(backStack()));
        await(() -> activity.findViewById(R.id.repairQuestionBackOnSceneButton).isShown());

        // Back on scene stores BOS and opens the completion time again.
        tapButton(R.id.repairQuestionBackOnSceneButton);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_ETC".equals(backStack()));
        await(() -> storedEvents("100102").containsKey("BOS"));
    }

    @Test
    public void eachAnswerPostsItsEventOrKeepsItsChoiceOnTheDevice() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);

        // repair started: the guarantee of payment; calling assistance first posts nothing
        tapProgressRow(3);
        tapButton(R.id.repairStartButton);
        await(() -> activity.findViewById(R.id.repairQuestionConfirmCoverageButton).isShown());
        // Calling assistance only shows a dialog with the number to call, and dismissing it stores
        // nothing.
        tapButton(R.id.repairQuestionCallScaniaAssistanceButton);
        assertTrue(answerDialog(DialogInterface.BUTTON_NEGATIVE).contains("555 100 00"));
        // Confirming coverage stores GOP with Flag:Yes and goes on to the completion time.
        tapButton(R.id.repairQuestionConfirmCoverageButton);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_ETC".equals(backStack()));
        awaitStored("100102", "GOP", "[\"Flag:Yes\"]");

        // parts missing, approved: the parts will be delivered
        tapProgressTabRow(3);
        tapRow(R.id.repairTypesRecyclerView, 0);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> activity.findViewById(R.id.repairQuestionDeliveredToSceneButton).isShown());
        // Delivery to the scene stores RFP with Flag:No:Will be delivered.
        tapButton(R.id.repairQuestionDeliveredToSceneButton);
        await(() -> "CASES CASE_PROGRESS CASE_PROGRESS_ETC".equals(backStack()));
        awaitStored("100102", "RFP", "[\"Flag:No:Will be delivered\"]");

        // towing approved, to a safe place: kept on the device, back to the progress list
        towingQuestion();
        // Towing to a safe place is kept as a SAVE_TOW event in the app's case and returns to the
        // progress list.
        tapButton(R.id.repairQuestionTowToSafePlaceButton);
        await(() -> "CASES CASE_PROGRESS".equals(backStack()));
        assertEquals("[Flag:Tow to safe place]", appCase("100102").getEventByCode(Event.Code.SAVE_TOW).getParams().toString());

        // to the workshop, once confirmed: kept on the device, back to the case list
        towingQuestion();
        tapButton(R.id.repairQuestionTowToWorkshopButton);
        // Towing to the workshop asks for confirmation first. After yes, the app returns to the
        // case list.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "CASES".equals(backStack()));
        Event tow = appCase("100102").getEventByCode(Event.Code.SAVE_TOW);
        assertEquals("[Flag:Tow to workshop]", tow.getParams().toString());
        // The SAVE_TOW event stays LOCAL, and no TOW event reaches server.
        assertEquals(Event.Status.LOCAL.getValue(), tow.getStatus());
        assertFalse(storedEvents("100102").containsKey("TOW"));
    }

    /**
     * Starts from the progress tab, so it works from any screen of the flow, and leaves the towing
     * question showing.
     */
    private void towingQuestion() throws Exception {
        tapProgressTabRow(3);
        tapRow(R.id.repairTypesRecyclerView, 2);
        await(() -> "CASE_PROGRESS_REPAIR_APPROVAL".equals(currentTag(activity)));
        tapButton(R.id.repairApprovalApprovedButton);
        await(() -> activity.findViewById(R.id.repairQuestionTowToWorkshopButton).isShown());
    }
}
