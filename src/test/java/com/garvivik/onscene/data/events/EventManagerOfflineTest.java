/*
 * Follows one event through an outage. With the test server stopped, confirming the ETC step keeps
 * POST_ETC on the device with LOCAL status and starts EventService. The progress list then flags
 * that row as unsent, and a resend of the kept events answers its caller twice. Once the server is
 * back, a connectivity broadcast starts the service again. Running it delivers the event and
 * empties the case's offline list.
 */
package com.garvivik.onscene.data.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class EventManagerOfflineTest extends CaseFlowTest {

    @Test
    public void unreachableBackendKeepsTheEventOnTheDeviceUntilTheSyncServiceSendsIt() throws Exception {
        openProgress("100102");
        postEvents("100102", Event.Code.POST_MA);
        tapProgressRow(4);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));
        // Clears services started earlier, so the peek below sees only the one started by the
        // failed send.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Stopping the server makes the confirm below fail to reach it.
        server.stop();
        tapButton(R.id.confirmButton);
        // The screen still moves on to the repair-completed button even though the send failed.
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventService.class.getName(), sync.getComponent().getClassName());
        assertEquals(Event.Status.LOCAL.getValue(), appCase("100102").getEventByCode(Event.Code.POST_ETC).getStatus());

        // the progress list marks the step as not yet sent
        openProgressTab();
        // Row 4 is the ETC step just confirmed. Row 3 was sent earlier and keeps its marker
        // invisible.
        assertEquals(View.VISIBLE, rowAt(R.id.progressCaseRecycler, 4).findViewById(R.id.progressOffline).getVisibility());
        assertEquals(View.INVISIBLE, rowAt(R.id.progressCaseRecycler, 3).findViewById(R.id.progressOffline).getVisibility());

        // sending only what is kept (no new events) fails too: the caller is answered before the call and after it
        int[] answers = new int[1];
        EventManager.getInstance().postEvents("E-100102", null, new Answer<Object>() {
            @Override public void onResult(Object result) { answers[0]++; }
        });
        await(() -> answers[0] == 2);

        // back online: the sync service sends it
        server.start(443); // it keeps the cases and sign-ins it had
        // The broadcast only starts the service. The test then runs that started intent itself
        // through buildService.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(EventService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> storedEvents("100102").containsKey("ETC"));
        // Both waits are needed: the server first stores ETC, and the case's offline list then
        // empties.
        await(() -> appCase("100102").getOfflineEvents().isEmpty());
    }
}
