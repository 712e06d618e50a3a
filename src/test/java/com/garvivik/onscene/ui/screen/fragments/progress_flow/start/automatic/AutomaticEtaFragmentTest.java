/*
 * Runs the automatic arrival screen of case 100102 against Robolectric's location shadow.
 * openAutomaticStart turns GPS on, opens the screen, then builds and starts the LocationService
 * the screen asked for, so simulated fixes reach the app; it must run before a test touches app or
 * gps. Fixes then drive the distance bar and the arrival post. Turning GPS off sends the user to
 * the manual start.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.EtaProvider;
import com.garvivik.onscene.data.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class AutomaticEtaFragmentTest extends CaseFlowTest {

    /** The device's n-th GPS fix, 10 s after the one before, as LocationService asks. */
    private static Location fix(int number, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Fix n is stamped n × 10 s of elapsed time, so fixes 2 and 3 are 20 s and 30 s, ten
        // seconds apart.
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(10L * number));
        return location;
    }

    private ShadowApplication app;
    private ShadowLocationManager gps;

    /** With GPS on, taps the start row of en-route case 100102 and runs the LocationService the screen starts. */
    private void openAutomaticStart() throws Exception {
        app = shadowOf(RuntimeEnvironment.getApplication());
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openProgress("100102");
        tapRow(R.id.progressCaseRecycler, "Estimated time of arrival");
        awaitScreen("CASE_PROGRESS_START_AUTOMATIC");
        // Robolectric only records the start request, so the test waits for it, builds the service
        // from its intent and runs startCommand itself.
        awaitUi(() -> app.peekNextStartedService() != null);
        LocationService service = Robolectric.buildService(LocationService.class, app.getNextStartedService()).create().startCommand(0, 1).get();
        // A small icon on the last foreground notification shows the service entered the
        // foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
    }

    @Test
    public void positionsGiveTheDistanceAndArrivalIsPosted() throws Exception {
        openAutomaticStart();
        // Stockholm city, 18 km from the breakdown in Handen: the stand-in's distance shows on the arrive bar, its twelve
        // dots between the first and the last laid out at their size.
        gps.simulateLocation(fix(1, 59.3293, 18.0686));
        awaitUi(() -> findText(activity.findViewById(R.id.arriveBar), "18 km") != null);
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.arriveBar)).getChildAt(0);
        // The bar holds 14 children, with dots 1 to 12 between the first and the last. Each dot
        // must have a width once laid out.
        awaitUi(() -> dots.getChildCount() == 14 && IntStream.rangeClosed(1, 12).allMatch(i -> dots.getChildAt(i).getWidth() > 0));

        // At the breakdown: one fix is not yet an arrival; a second one more than 8 s later is.
        gps.simulateLocation(fix(2, 59.1680, 18.1430));
        long firstClose = System.currentTimeMillis();
        // More than 8.5 s of wall time pass after the first close fix, so the second one falls
        // past the 8 s the arrival needs. Until then MA stays unstored.
        await(() -> System.currentTimeMillis() - firstClose > 8500);
        assertNull(storedEvents("100102").get("MA"));
        gps.simulateLocation(fix(3, 59.1681, 18.1431));
        // The second close fix stores MA, shows the arrived layout and stops the service.
        awaitUi(() -> storedEvents("100102").get("MA") != null && activity.findViewById(R.id.arrivedLayout).isShown());
        assertEquals(LocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anEtaTheBackendCannotWorkOutEndsInAnError() throws Exception {
        signIn("anna.berg", "anna-pass");
        Answer<Object> eta = new Answer<>();
        // no position of the device: the stand-in answers 400
        EtaProvider.getInstance().fetchEta("", "", "59.1680", "18.1430", null, null, null, null, eta);
        assertNull(eta.await().result);
    }

    @Test
    public void gpsTurnedOffLeavesTheAutomaticStartForTheManualOne() throws Exception {
        openAutomaticStart();
        // Turning the provider off returns to the progress list and stops the service. The same
        // row then opens the manual start.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        awaitScreen("CASE_PROGRESS");
        assertEquals(LocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        tapRow(R.id.progressCaseRecycler, "Estimated time of arrival");
        awaitScreen("CASE_PROGRESS_START_MANUAL");
    }
}
