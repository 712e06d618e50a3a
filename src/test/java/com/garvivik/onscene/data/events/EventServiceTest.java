/*
 * Tests EventService, which sends events that were queued while offline. Both tests sign in, stop
 * the test server and post an arrival, so the event stays queued; the service start this triggers
 * is then cleared. One test restores the server and runs the service from the connectivity
 * broadcast. It checks that the service stops itself, that its scheduler terminates and that the
 * server has the event. The other stays offline and checks that the service keeps the event and
 * plans its next attempt about a minute ahead. The service's private fields are read by
 * reflection.
 */
package com.garvivik.onscene.data.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.garvivik.onscene.R;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest extends StandInTest {

    /**
     * Robolectric's application, whose shadow records the started services that the tests inspect.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void eventsQueuedOfflineAreSentWhenTheConnectionIsBack() throws Exception {
        signInAndQueueAnArrivalOffline();
        // The server comes back on the same port before the broadcast, so the service can reach
        // it.
        server.start(443);

        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceController<EventService> service = runStartedService(null);
        // A last foreground notification with an icon shows that the service went to the
        // foreground.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());

        // Done means both: the service stopped itself and its scheduler executor has terminated,
        // so no retry is left.
        await(() -> shadowOf(service.get()).isStoppedBySelf() && ((ExecutorService) field(service.get(), "scheduler")).isTerminated());
        assertFalse(CaseProvider.getInstance().hasPendingEvents());
        Answer<Object> fromStandIn = new Answer<>();
        // Refreshing the case from the server, not from the local copy, proves that POST_MA
        // arrived.
        CaseProvider.getInstance().refreshCaseDetails("E-100102", fromStandIn);
        await(() -> fromStandIn.result != null);
        assertTrue(((Case) fromStandIn.result).isEventExist(Event.Code.POST_MA));
    }

    @Test
    public void whileOfflineTheServiceKeepsTheEventsAndRetriesOnItsSchedule() throws Exception {
        MainActivity activity = signInAndQueueAnArrivalOffline();

        // The boot-completed broadcast also starts the service; runStartedService fails if it did
        // not.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ServiceController<EventService> service = runStartedService(null);
        // With the server down the first attempt fails, and the next one is about a minute away.
        assertEquals(1, minutesToNextRun(service.get()));

        ListView drawer = activity.findViewById(R.id.drawerList);
        // Clicking the first drawer item starts the service again. The new intent is then given to
        // the running service, not to a new one.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        await(() -> shadowOf(application).peekNextStartedService() != null);
        runStartedService(service);
        // Waits for a new start and for the delay to be back at one minute, which shows the retry
        // was scheduled again.
        await(() -> shadowOf(application).peekNextStartedService() != null && minutesToNextRun(service.get()) == 1);
        assertTrue(CaseProvider.getInstance().hasPendingEvents());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // The service is stopped here by hand, since offline it does not stop itself, as the line
        // above shows.
        service.get().stopSync();
    }

    /** Signs anna.berg in, then, with the stand-in stopped, reports her arrival on her case 100102. */
    private MainActivity signInAndQueueAnArrivalOffline() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        await(() -> "CASES".equals(currentTag(activity)) && CaseProvider.getInstance().findCaseByEntryId("E-100102") != null);
        // No service was started before going offline, so the start awaited below comes from the
        // failed post.
        assertNull(shadowOf(application).peekNextStartedService());
        server.stop();
        // The single event is wrapped in an ArrayList, so the list handed to postEvents is
        // mutable.
        EventManager.getInstance().postEvents("E-100102",
                new ArrayList<>(Collections.singletonList(new Event("E-100102", Event.Code.POST_MA))), null);
        await(() -> shadowOf(application).peekNextStartedService() != null);
        // Clearing the record means each test's runStartedService reads only the intent that its
        // own broadcast causes.
        shadowOf(application).clearStartedServices();
        return activity;
    }

    /** Runs the last started EventService intent as the system would: in a new service, or in the one already running. */
    private ServiceController<EventService> runStartedService(ServiceController<EventService> running) throws Exception {
        // Idling the main looper first lets the broadcast receiver run and start the service.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(EventService.class.getName(), intent.getComponent().getClassName());
        // Giving the intent to running delivers it to the same service instance, so its scheduler
        // fields stay the ones inspected.
        ServiceController<EventService> service = running != null ? running.withIntent(intent)
                : Robolectric.buildService(EventService.class, intent).create();
        return service.startCommand(0, 1);
    }

    /** Minutes, rounded, until the service's next scheduled attempt. */
    private static long minutesToNextRun(EventService service) {
        // getDelay in seconds is divided by 60.0 and rounded: 58 s gives 0.97, which rounds to 1.
        return Math.round(((ScheduledFuture<?>) field(service, "scheduledTask")).getDelay(TimeUnit.SECONDS) / 60.0);
    }

    private static Object field(EventService service, String name) {
        try {
            Field field = EventService.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(service);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }
}
