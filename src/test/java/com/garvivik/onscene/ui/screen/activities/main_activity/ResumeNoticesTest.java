/*
 * Drives MainActivity through setup, pause and resume against a server restarted with changed seed
 * data, then checks the alert banner, the alert dialogs and the store version notice that follow.
 * Each test rewrites the seed with serveSeed before the activity is built, so the first resume
 * already reads the changed data. feed wraps alert objects in a version 1 feed, and textIn finds
 * the view that shows an exact text under a given root.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvivik.onscene.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import backend.StandInServer;
import testsupport.StandInTest;

/** What MainActivity.onResume shows: the maintenance alerts of the alert feed and the newer-version notice. */
@RunWith(RobolectricTestRunner.class)
public class ResumeNoticesTest extends StandInTest {

    /**
     * Time window shared by the alerts that must be live whenever the tests run: it opens in the
     * past and closes far ahead.
     */
    private static final String WINDOW_NOW = "\"startTime\": \"2000-01-01T00:00:00Z\", \"endTime\": \"2999-12-31T23:59:59Z\"";
    /**
     * A closable banner alert with English and Swedish text. Under the sv qualifier the tests
     * expect its Swedish message and its Swedish button label.
     */
    private static final String BANNER_NOW = "{\"id\": \"banner-now\", \"type\": \"bannerClosable\", \"style\": \"info\", " + WINDOW_NOW
            + ", \"localizedMessage\": ["
            + "  {\"languageCode\": \"en\", \"title\": \"Maintenance\", \"message\": \"Maintenance on Sunday\", \"button\": \"Close\"},"
            + "  {\"languageCode\": \"sv\", \"title\": \"Underhåll\", \"message\": \"Underhåll på söndag\", \"button\": \"Stäng\"}]}";
    private static final String DIALOG_NOW = "{\"id\": \"dialog-now\", \"type\": \"dialogClosable\", \"style\": \"warning\", " + WINDOW_NOW
            + ", \"localizedMessage\": ["
            + "  {\"languageCode\": \"en\", \"title\": \"Slow service\", \"message\": \"Answers may be slow\", \"button\": \"OK\"},"
            + "  {\"languageCode\": \"sv\", \"title\": \"Långsam tjänst\", \"message\": \"Svaren kan dröja\", \"button\": \"Okej\"}]}";
    /**
     * An alert whose window has already ended, so it must never show, even though it cannot be
     * closed.
     */
    private static final String DIALOG_PAST = "{\"id\": \"dialog-past\", \"type\": \"dialogNotClosable\", \"style\": \"error\", "
            + "\"startTime\": \"2000-01-01T00:00:00Z\", \"endTime\": \"2000-01-02T00:00:00Z\", \"localizedMessage\": ["
            + "  {\"languageCode\": \"en\", \"title\": \"Outage\", \"message\": \"Service down\", \"button\": \"\"}]}";

    @Test
    @Config(qualifiers = "sv")
    public void alertsShowInTheUsersLanguageAndClosedOnesStayClosed() throws Exception {
        // All three alerts are served, and only the two whose window is open are expected to
        // appear.
        serveSeed(seed -> seed.add("alerts", feed(BANNER_NOW, DIALOG_NOW, DIALOG_PAST)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup banner = controller.get().findViewById(R.id.banner);
        // The dialog and the banner text can arrive separately, so both are waited for in one
        // condition.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && textIn(banner, "Underhåll på söndag") != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Svaren kan dröja", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog alert, and the banner's own button closes the
        // banner alert.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        textIn(banner, "Stäng").performClick();
        // Idling for two seconds runs the delayed work that these closes post, after which both
        // alerts are hidden.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, banner.getVisibility());

        // A pause and resume reads the feed again, and the closed alerts must not come back, so
        // what was closed is kept across resumes.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "sv")
    public void aDialogThatCannotBeClosedStaysUntilTheFeedLiftsIt() throws Exception {
        // No Swedish text is offered. The test expects the first listed text, the German one, not
        // the English one.
        serveSeed(seed -> seed.add("alerts", feed("{\"id\": \"down\", \"type\": \"dialogNotClosable\", \"style\": \"error\", " + WINDOW_NOW
                + ", \"localizedMessage\": [{\"languageCode\": \"de\", \"message\": \"Dienst nicht erreichbar\"},"
                + " {\"languageCode\": \"en\", \"message\": \"Service down\"}]}")));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dienst nicht erreichbar", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A dialogNotClosable alert is not cancelable, so back presses and outside touches do not
        // dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());

        // The feed is emptied before the button is pressed, so the next read of the feed finds the
        // alert lifted.
        serveSeed(seed -> seed.add("alerts", feed()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the button does not dismiss the dialog at once; it closes only after the
        // emptied feed is read.
        assertTrue(dialog.isShowing());
        await(() -> !dialog.isShowing());
    }

    /** Once the app has set it up, the alert component keeps its log (tag HIQ-COMPONENTS), the alerts it read included. */
    @Test
    public void theAlertComponentLogsWhatItReads() throws Exception {
        serveSeed(seed -> seed.add("alerts", feed(BANNER_NOW)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> textIn(activity.findViewById(R.id.banner), "Maintenance on Sunday") != null);
        assertTrue(ShadowLog.getLogsForTag("HIQ-COMPONENTS").stream().anyMatch(log -> log.msg.contains("banner-now")));
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedAndOpensTheStore() throws Exception {
        serveSeed(seed -> {
            // A store version entry for the app's package gives the version check a newer version
            // to offer.
            seed.getAsJsonObject("store").addProperty("com.garvivik.onscene", "2.2.0");
            seed.add("alerts", feed(BANNER_NOW));
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only a banner alert is served, so the only dialog is the version notice. Waiting for the
        // banner as well shows that the alert read has finished.
        await(() -> ShadowDialog.getLatestDialog() != null && textIn(activity.findViewById(R.id.banner), "Maintenance on Sunday") != null);

        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of OnScene (2.2.0) is available. Update now?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The store intent is read from the application's shadow, which is where the test expects
        // it to be started.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.garvivik.onscene", store.getDataString());
    }

    @Test
    public void noVersionNoticeWithoutAStoreVersionNorAgainWithinTwoHours() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        // Every AsyncTask runs on a plain thread and is counted once it finishes. The test expects
        // the version check to be the only such task, so checks counts completed checks.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            checks.incrementAndGet();
        }).start());
        serveSeed(seed -> {
            // With no store entry for the package, the check finds nothing to offer and shows no
            // dialog.
            seed.getAsJsonObject("store").remove("com.garvivik.onscene");
            seed.add("alerts", feed(BANNER_NOW));
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // checks equal to 1 means the first check has finished before the missing dialog is
        // asserted.
        await(() -> checks.get() == 1 && textIn(controller.get().findViewById(R.id.banner), "Maintenance on Sunday") != null);
        assertNull(ShadowDialog.getLatestDialog());

        // A store version now exists, but this resume falls within two hours of the first check,
        // so no second check runs and the count stays at 1.
        serveSeed(seed -> seed.getAsJsonObject("store").addProperty("com.garvivik.onscene", "2.2.0"));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, checks.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Joins the given alert objects into the alerts array. Called with no arguments, it yields an
     * empty array, which lifts every alert.
     */
    private static JsonElement feed(String... alerts) {
        return JsonParser.parseString("{\"version\": 1, \"alerts\": [" + String.join(", ", alerts) + "]}");
    }

    /** Restarts the stand-in with the seed's data, changed as given. */
    private void serveSeed(Consumer<JsonObject> change) throws Exception {
        // Always starts from the file named by the standin.seed system property, so changes from
        // earlier calls never pile up.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        // The changed seed goes to a temporary file that is deleted when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped first so that the new one can bind port 443, and the server
        // field is replaced for later use.
        server.stop();
        server = new StandInServer(file);
        server.start(443);
    }

    /** The view under the given one that shows exactly this text, or null. */
    private static View textIn(View root, String text) {
        // findViewsWithText also matches text that only contains the query, ignoring case, so each
        // hit is checked for an exact match. The cast assumes every hit is a TextView.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }
}
