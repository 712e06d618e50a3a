/*
 * Checks how EventManager reacts when the test server refuses an event for case 100102, first
 * because the case is closed and then because another user holds it. Each refusal shows its notice
 * once and removes the refused POST event from the local case. The SAVE_VI event was only ever
 * kept on the device, and it survives both refusals.
 */
package com.garvivik.onscene.data.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest extends CaseFlowTest {

    @Test
    public void backendRefusalsDropTheCaseLocalEventsButKeepSaveEvents() throws Exception {
        openManualStart();
        // Vehicle identification keeps its SAVE_VI on the device; it is never sent.
        EventManager.getInstance().removePostCaEvents("E-100102", Collections.singletonList(new Event("E-100102", Event.Code.SAVE_VI)), null);

        // The server's stored case is edited under the server's lock, so its request handling
        // never sees a half-made change.
        synchronized (server) {
            // With CaseState 2, the server refuses the ETA with the closed-or-deleted notice
            // awaited below.
            server.storedCase("100102").addProperty("CaseState", 2);
        }
        sendEta(1);
        awaitUi(() -> "Case 100102 was closed or deleted.".equals(dialogMessage()));
        // the app paused and resumed while the notice shows: it still shows once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // After the negative button no message is left, so the pause and resume did not leave a
        // second copy of the notice.
        assertNull(dialogMessage());
        assertFalse(CaseProvider.getInstance().findCaseByEntryId("E-100102").isEventExist(Event.Code.POST_ETA));

        synchronized (server) {
            server.storedCase("100102").addProperty("CaseState", 1);
            server.storedCase("100102").addProperty("ActiveCaseUser", "lars.holm");
        }
        sendEta(2);
        awaitUi(() -> "Case 100102 is now handled by another user.".equals(dialogMessage()));
        // Neither ETA nor VI reached the server: the refusal stored nothing, and SAVE_VI is never
        // sent.
        assertNull(storedEvents("100102").get("ETA"));
        assertNull(storedEvents("100102").get("VI"));
        Case local = CaseProvider.getInstance().findCaseByEntryId("E-100102");
        assertFalse(local.isEventExist(Event.Code.POST_ETA));
        assertTrue(local.isOfflineEventExist(Event.Code.SAVE_VI));
    }
}
