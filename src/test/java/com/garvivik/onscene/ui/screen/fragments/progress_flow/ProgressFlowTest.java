package com.garvivik.onscene.ui.screen.fragments.progress_flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.garvivik.onscene.ui.widget.BottomMenu;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.storage.ProviderSettings;
import testsupport.StandInTest;

/** anna.berg on a case's progress tab, tapping as she would (a tall screen lays out every progress row). */
@Config(qualifiers = "h1200dp")
public abstract class ProgressFlowTest extends StandInTest {

    protected MainActivity activity;

    /** Signs anna.berg in (location granted) and taps the case in the list. */
    protected void openCase(String caseNo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = startAndSignIn("anna.berg", "anna-pass");
        awaitUi(() -> "CASES".equals(currentTag(activity)) && findText(activity.getWindow().getDecorView(), caseNo) != null);
        tap(findText(activity.getWindow().getDecorView(), caseNo));
        awaitScreen("CASE_DETAILS");
    }

    protected void openProgressTab() throws Exception {
        ((BottomMenu) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        awaitScreen("CASE_PROGRESS");
    }

    protected void openProgress(String caseNo) throws Exception {
        openCase(caseNo);
        openProgressTab();
    }

    /** The title of the progress row; tapping it taps the row. */
    protected View row(String title) throws InterruptedException {
        awaitUi(() -> findText(activity.findViewById(R.id.progressCaseRecycler), title) != null);
        return findText(activity.findViewById(R.id.progressCaseRecycler), title);
    }

    protected void awaitScreen(String tag) throws InterruptedException {
        awaitUi(() -> tag.equals(currentTag(activity)));
    }

    /** Like await, and lets the UI's clock run meanwhile, so layout passes and posted frames happen. */
    protected static void awaitUi(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** What a finger taps: the inner button of a ButtonWithLoading, else the nearest clickable view. */
    private static View target(View view) {
        View target = view.findViewById(R.id.customButton) != null ? view.findViewById(R.id.customButton) : view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target;
    }

    protected static void tap(View view) {
        View target = target(view);
        assertTrue("not shown or not enabled: " + view, target.isShown() && target.isEnabled());
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void tapWhenReady(int id) throws InterruptedException {
        awaitUi(() -> target(activity.findViewById(id)).isShown() && target(activity.findViewById(id)).isEnabled());
        tap(activity.findViewById(id));
    }

    /** Case 100102's start row, automatic ETA turned off in the settings: the manual start screen. */
    protected void openManualStart() throws Exception {
        openCase("100102");
        ProviderSettings.putValue("SETTINGS_AUTO_ETA_STATE", false);
        openProgressTab();
        tap(row("Estimated time of arrival"));
        awaitScreen("CASE_PROGRESS_START_MANUAL");
    }

    /** Turns the ETA picker's hour wheel as a finger does (the wheel tells its listener) and sends the ETA. */
    protected void sendEta(int hours) throws InterruptedException {
        ReflectionHelpers.callInstanceMethod(activity.findViewById(R.id.hourPicker), "setValueInternal",
                ClassParameter.from(int.class, hours), ClassParameter.from(boolean.class, true));
        tapWhenReady(R.id.updateEtaButton);
    }

    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The event with this code the stand-in has stored on the case, or null. */
    protected JsonObject stored(String caseNo, String code) {
        synchronized (server) {
            for (JsonElement event : server.storedCase(caseNo).getAsJsonArray("Events")) {
                if (code.equals(event.getAsJsonObject().get("Code").getAsString())) {
                    return event.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The ETA stored on the case is about this many hours from now. */
    protected void assertStoredEta(String caseNo, int hours) throws InterruptedException {
        awaitUi(() -> stored(caseNo, "ETA") != null);
        Instant eta = Instant.parse(stored(caseNo, "ETA").get("TimeStampEstimated").getAsString());
        assertTrue(Duration.between(Instant.now().plus(Duration.ofHours(hours)), eta).abs().toMinutes() < 5);
    }

    /** Posts an event on case 100102 through EventManager, as the screens do, and awaits it stored. */
    protected void post(Event.Code code) throws InterruptedException {
        EventManager.getInstance().postEvents("E-100102", Collections.singletonList(new Event("E-100102", code)), new Answer<>());
        awaitUi(() -> stored("100102", code.getLabel()) != null);
    }
}
