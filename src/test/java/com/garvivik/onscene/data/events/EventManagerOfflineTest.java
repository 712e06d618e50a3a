package com.garvivik.onscene.data.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.CaseProgressTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventManagerOfflineTest extends CaseProgressTest {

    @Test
    public void unreachableBackendKeepsTheEventOnTheDeviceUntilTheSyncServiceSendsIt() throws Exception {
        openProgress("100102");
        postEarlier("100102", Event.Code.POST_MA);
        tapProgressRow(4);
        await(() -> "CASE_PROGRESS_ETC".equals(currentTag(activity)));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        server.stop();
        tapButton(R.id.confirmButton);
        await(() -> activity.findViewById(R.id.repairCompletedButton).isShown());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventService.class.getName(), sync.getComponent().getClassName());
        assertEquals(Event.Status.LOCAL.getValue(), appCase("100102").getEventByCode(Event.Code.POST_ETC).getStatus());

        // the progress list marks the step as not yet sent
        ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        await(() -> "CASE_PROGRESS".equals(currentTag(activity)));
        assertEquals(View.VISIBLE, row(R.id.progressCaseRecycler, 4).findViewById(R.id.progressOffline).getVisibility());
        assertEquals(View.INVISIBLE, row(R.id.progressCaseRecycler, 3).findViewById(R.id.progressOffline).getVisibility());

        // back online: the sync service sends it
        restartStandIn();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(EventService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> serverEvents("100102").containsKey("ETC"));
        await(() -> appCase("100102").getOfflineEvents().isEmpty());
    }

    /** The stand-in listens again, with the state it had when it stopped. */
    private void restartStandIn() throws Exception {
        Map<String, Object> state = new HashMap<>();
        for (String name : new String[]{"seed", "refreshTokens", "accessTokens"}) {
            Field field = StandInServer.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(server);
            state.put(name, value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value);
        }
        server.start(443);
        for (Map.Entry<String, Object> entry : state.entrySet()) {
            Field field = StandInServer.class.getDeclaredField(entry.getKey());
            field.setAccessible(true);
            if (entry.getValue() instanceof Map) {
                ((Map<Object, Object>) field.get(server)).putAll((Map<?, ?>) entry.getValue());
            } else {
                field.set(server, entry.getValue());
            }
        }
    }
}
