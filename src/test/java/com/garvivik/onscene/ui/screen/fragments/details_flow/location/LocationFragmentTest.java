/*
 * Tests a case's location screen. The map shows one marker at the breakdown, centred on it at zoom
 * 10. A details panel opens from the location button and closes again. The open-in-maps button
 * sends a geo: view intent, which a registered maps app can receive.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.garvivik.onscene.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest extends CaseFlowTest {

    @Test
    public void showsTheBreakdownOnTheMapItsDetailsAndOpensItInAMapsApp() throws Exception {
        // Registered before the case is opened, so a geo: intent has an activity to resolve to.
        installMapsApp();
        openCase();
        tapRow(R.id.detailsList, "Location");
        GoogleMap[] map = new GoogleMap[1];
        await(() -> "CASE_DETAILS_LOCATION".equals(currentTag(activity)) && activity.findViewById(R.id.map) != null);
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The latitude check skips a marker that is not yet placed at the case's position.
        await(() -> map[0] != null && map[0].getMarkers().size() == 1 && map[0].getMarkers().get(0).getPosition().latitude != 0);
        LatLng position = map[0].getMarkers().get(0).getPosition();
        assertEquals(59.1680, position.latitude, 1e-9);
        assertEquals(18.1430, position.longitude, 1e-9);
        assertEquals(position.latitude, map[0].getCameraPosition().target.latitude, 1e-9);
        // The zoom must match exactly, hence the zero delta.
        assertEquals(10f, map[0].getCameraPosition().zoom, 0f);

        View panel = activity.findViewById(R.id.locationDialogBottom);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.locationButton).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again once the looper has run
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The case has no location description, so the panel shows the placeholder.
        assertEquals("No location details", text(R.id.description));
        panel.findViewById(R.id.closeButton).performClick();
        // The close button hides the panel directly, with no looper run needed.
        assertEquals(View.GONE, panel.getVisibility());

        button(activity, R.id.openInMapsButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // geo:0,0 with a q query searches the coordinates; printing the doubles drops trailing
        // zeros, so 59.1680 becomes 59.168.
        assertEquals("geo:0,0?q=59.168,18.143", intent.getDataString());
    }

    /** A maps app that opens geo: links, as a device has. */
    private static void installMapsApp() {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        // An implicit startActivity intent matches only filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is added first, so the filter below has an activity to attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }
}
