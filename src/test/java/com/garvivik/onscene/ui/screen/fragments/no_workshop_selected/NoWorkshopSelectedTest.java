/*
 * Signs in a user with no workshop, checks the start screen that points them to the settings, and
 * follows its button to the workshop list. It then uses FragmentNavigator directly to put the
 * archive above the settings. Choosing settings again from the drawer must return to the settings
 * without growing the back stack past two entries.
 */
package com.garvivik.onscene.ui.screen.fragments.no_workshop_selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.FragmentNavigator;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class NoWorkshopSelectedTest extends StandInTest {

    @Test
    public void aUserWithoutAWorkshopIsSentToTheSettings() throws Exception {
        MainActivity activity = signIn("jonas.meyer", "jonas-pass");
        assertEquals("NO_WORKSHOP_SELECTED", currentTag(activity));
        View screen = activity.findViewById(R.id.mainContainer);
        assertTrue(shows(screen, activity.getString(R.string.start_view_title)));
        assertTrue(shows(screen, activity.getString(R.string.start_view_description)));

        View goToSettings = activity.findViewById(R.id.goToSettings);
        assertTrue(shows(goToSettings, activity.getString(R.string.start_view_button)));
        // The goToSettings view only wraps the button, so the click goes to its inner customButton
        // child.
        goToSettings.findViewById(R.id.customButton).performClick();

        await(() -> "SETTINGS".equals(currentTag(activity)));
        RecyclerView workshops = activity.findViewById(R.id.workshopsList);
        // The workshop list fills asynchronously, so the test waits for both names instead of
        // asserting right after the tag changes.
        await(() -> shows(workshops, "Hamburg Nutzfahrzeuge") && shows(workshops, "München Truck Center"));

        // a screen over the settings, then Settings from the drawer: back to them, the screen below them kept
        FragmentNavigator.getInstance().showTag("ARCHIVE");
        await(() -> "ARCHIVE".equals(currentTag(activity)));
        // Drawer index 2 is the settings entry, as the SETTINGS tag awaited next confirms.
        activity.onDrawerItemSelected(2);
        await(() -> "SETTINGS".equals(currentTag(activity)));
        // Two entries show that settings was returned to rather than pushed again on top of the
        // archive.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
