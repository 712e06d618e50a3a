/*
 * Robolectric tests of the location permission screen shown after sign-in. They cover allowing, a
 * denied prompt, GPS switched off, the Deny dialog, the screen being offered once and the default
 * of the auto ETA setting. Prompts are answered by calling onRequestPermissionsResult with the
 * shadow's last request, and the stored setting is read back through ProviderSettings.
 */
package app.ui.autoeta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest extends CaseFlowTest {

    /**
     * Settings key that the auto ETA choice is stored under, as the string true; null means it was
     * never stored.
     */
    private static final String AUTO_ETA = "SETTINGS_AUTO_ETA_STATE";

    /** Answers the app's last permission request as the user would in the system prompt. */
    private static void answerPrompt(MainActivity activity, boolean grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        if (grant) {
            // Granting on the application shadow first means permission checks made inside the
            // result callback already see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs the work the result callback posted before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void allowingLocationTurnsAutoEtaOnAndOpensTheCaseList() throws Exception {
        MainActivity activity = startAndSignIn("anna.berg", "anna-pass");
        // No location permission is granted in this class before sign-in, so the permission screen
        // follows it.
        assertEquals("ASK_PERMISSIONS", currentTag(activity));

        button(activity, R.id.allow).performClick();
        answerPrompt(activity, true);

        await(() -> "CASES".equals(currentTag(activity)));
        assertEquals("true", ProviderSettings.getString(AUTO_ETA, null));
    }

    @Test
    public void promptDeniedGpsOffAndTheDenyButton() throws Exception {
        MainActivity activity = startAndSignIn("jonas.meyer", "jonas-pass");

        // the prompt denied: the screen stays with its buttons usable, auto ETA not stored
        button(activity, R.id.allow).performClick();
        answerPrompt(activity, false);
        assertEquals("ASK_PERMISSIONS", currentTag(activity));
        // Both buttons must stay enabled after the denied prompt, so the user can try again.
        assertTrue(button(activity, R.id.allow).isEnabled() && button(activity, R.id.deny).isEnabled());
        assertNull(ProviderSettings.getString(AUTO_ETA, null));

        // GPS off: Allow opens the location settings
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button(activity, R.id.allow).performClick();
        // getNextStartedActivity returns the intent the click started, and the screen stays where
        // it is behind it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("ASK_PERMISSIONS", currentTag(activity));

        // Deny explains in a dialog: cancelling it stays, confirming turns auto ETA on and goes on (no workshop here)
        button(activity, R.id.deny).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_permission_popup),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // cancel stands for back or a tap outside the dialog and must change nothing.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("ASK_PERMISSIONS", currentTag(activity));
        assertTrue(button(activity, R.id.allow).isEnabled());

        button(activity, R.id.deny).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> "NO_WORKSHOP_SELECTED".equals(currentTag(activity)));
        assertEquals("true", ProviderSettings.getString(AUTO_ETA, null));
    }

    @Test
    public void thePermissionScreenIsOfferedOnce() throws Exception {
        assertEquals("ASK_PERMISSIONS", currentTag(startAndSignIn("anna.berg", "anna-pass")));

        // restartApp builds a new activity over the same stored state, and it goes straight to
        // CASES.
        assertEquals("CASES", currentTag(restartApp()));
    }

    /** A user who granted location before never saw the opt-in: the unset setting counts as on. */
    @Test
    public void autoEtaIsOnForAUserWhoGrantedLocationBefore() throws Exception {
        // her ongoing case 100102 (en route) → progress tab → Start
        openProgress("100102");
        // Checks that nothing is stored before the tap, so the automatic screen that follows comes
        // from the unset default.
        assertNull(ProviderSettings.getString(AUTO_ETA, null));
        // Taps the progress row by its visible text.
        tapRow(R.id.progressCaseRecycler, "Estimated time of arrival");
        awaitScreen("CASE_PROGRESS_START_AUTOMATIC");
    }
}
