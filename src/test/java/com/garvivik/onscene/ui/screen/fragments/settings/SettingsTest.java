/*
 * Tests the workshop settings screen, opened from the home screen's button and from the drawer.
 * workshopRows renders each attached row as its name plus " [x]" when chosen and " *" when
 * favourite, so one string comparison checks names, order and both marks. A save posts the choice,
 * and the test waits for the refetched profile to carry the new id before checking the favourites
 * in ProviderSettings, the mileage switch and the reloaded case list. The second test stops the
 * server before saving and expects an error dialog, the old profile and a choice still pending.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    /** The workshop rows as shown: name, [x] when chosen, * when a favourite. */
    private static String workshopRows(RecyclerView list) {
        // Reads only children currently attached to the list, so rows scrolled out of view are
        // missing; the tests first wait for exactly two children.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are joined by ", "; for example, a chosen row followed by a favourite gives "A
            // [x], B *".
            text.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.bottomText)).getText())
                    .append(((Checkable) row.findViewById(R.id.checkbox)).isChecked() ? " [x]" : "")
                    .append(((Checkable) row.findViewById(R.id.favourite)).isChecked() ? " *" : "");
        }
        return text.toString();
    }

    /** Opens the drawer from the toolbar and picks Settings; returns the workshop list once it has rows. */
    private static RecyclerView openSettingsFromDrawer(MainActivity activity) throws Exception {
        // The toolbar menu button opens the drawer; idling lets its list lay out before a child is
        // read.
        activity.findViewById(R.id.toolbarMenu).performClick();
        ShadowLooper.idleMainLooper();
        ListView drawer = activity.findViewById(R.id.drawerList);
        // Index 2 of the drawer is taken as Settings; performItemClick gets the child view, its
        // position and its id.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        await(() -> "SETTINGS".equals(currentTag(activity)));
        RecyclerView list = activity.findViewById(R.id.workshopsList);
        // Two children is the sign that the workshop list has loaded.
        await(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void choosingAWorkshopSavesItAndReloadsTheCaseList() throws Exception {
        MainActivity activity = signIn("jonas.meyer", "jonas-pass");
        button(activity, R.id.goToSettings).performClick();
        await(() -> "SETTINGS".equals(currentTag(activity)));
        RecyclerView list = activity.findViewById(R.id.workshopsList);
        await(() -> list.getChildCount() == 2);
        assertEquals("Hamburg Nutzfahrzeuge, München Truck Center", workshopRows(list));
        // Nothing has changed yet, so Save starts disabled.
        assertFalse(button(activity, R.id.workshopsSaveButton).isEnabled());

        // Marks the second row as favourite, then ticks the first row as the chosen workshop.
        list.getChildAt(1).findViewById(R.id.favourite).performClick();
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // A pending change enables Save.
        assertTrue(button(activity, R.id.workshopsSaveButton).isEnabled());
        button(activity, R.id.workshopsSaveButton).performClick();

        // the backend keeps the choice and the refreshed profile brings it back
        await(() -> "DE-HAM-01".equals(UserDataProvider.getInstance().getProfile().getSisid()));
        // Lets the list rebind to the new profile before its rows are read.
        ShadowLooper.idleMainLooper();
        // After saving, the favourite row comes first and the chosen one follows.
        assertEquals("München Truck Center *, Hamburg Nutzfahrzeuge [x]", workshopRows(list));
        // Favourites are kept on the device as a list of workshop ids.
        assertEquals(Collections.singletonList("DE-MUC-02"), ProviderSettings.getList("KEY_WORKSHOPS_FAVORITES", null));
        assertFalse(button(activity, R.id.workshopsSaveButton).isEnabled());

        activity.findViewById(R.id.mileageSwitch).performClick();
        // The switch writes its state at once, with no Save needed.
        assertTrue(SettingsModel.readMileageTrackingState());

        // back: the case list of the new workshop
        activity.onBackPressed();
        await(() -> "CASES".equals(currentTag(activity)));
        // The case list now belongs to the newly chosen workshop, which has case 200201.
        await(() -> shows(activity.findViewById(R.id.casesList), "200201"));

        // settings again, from the drawer: choice, favourite and switch kept
        RecyclerView again = openSettingsFromDrawer(activity);
        // Reopening through the drawer shows that choice, favourite and switch outlived leaving
        // the screen.
        assertEquals("München Truck Center *, Hamburg Nutzfahrzeuge [x]", workshopRows(again));
        assertTrue(((Checkable) activity.findViewById(R.id.mileageSwitch)).isChecked());
    }

    @Test
    public void aFailedSaveShowsTheErrorAndKeepsTheChoiceUnsaved() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        RecyclerView list = openSettingsFromDrawer(activity);
        assertEquals("Göteborg Lastbilsverkstad, Stockholm Truck Service [x]", workshopRows(list));

        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // With the server stopped, the save request can only fail.
        server.stop();
        button(activity, R.id.workshopsSaveButton).performClick();

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_backend_post_events),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The profile keeps its old workshop id.
        assertEquals("SE-STO-01", UserDataProvider.getInstance().getProfile().getSisid());
        assertEquals("Göteborg Lastbilsverkstad [x], Stockholm Truck Service", workshopRows(list));
        // The choice stays ticked but unsaved, so Save stays enabled for another try.
        assertTrue(button(activity, R.id.workshopsSaveButton).isEnabled());
    }
}
