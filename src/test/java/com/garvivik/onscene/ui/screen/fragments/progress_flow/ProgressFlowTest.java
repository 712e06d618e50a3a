package com.garvivik.onscene.ui.screen.fragments.progress_flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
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

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import testsupport.StandInTest;

/**
 * Signs anna.berg in, opens a case's progress tab and taps through it as she would, on a screen tall enough to lay
 * out every progress row.
 */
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

    /** Taps the bottom menu's progress tab. */
    protected void openProgressTab() throws Exception {
        ((BottomMenu) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        awaitScreen("CASE_PROGRESS");
    }

    protected void openProgress(String caseNo) throws Exception {
        openCase(caseNo);
        openProgressTab();
    }

    /** Accepts the pending case shown on the details screen, then opens its progress tab. */
    protected void acceptAndOpenProgress() throws Exception {
        View accept = activity.findViewById(R.id.acceptCaseButton);
        awaitUi(() -> accept.isShown() && accept.findViewById(R.id.customButton).isEnabled());
        tap(accept);
        awaitUi(() -> !accept.isShown());
        openProgressTab();
    }

    /** The progress row with this title. */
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

    /** Awaits the view (a ButtonWithLoading or another) shown and enabled, then taps it. */
    protected void tapWhenReady(int id) throws InterruptedException {
        awaitUi(() -> isReady(target(activity.findViewById(id))));
        tap(activity.findViewById(id));
    }

    private static boolean isReady(View view) {
        return view != null && view.isShown() && view.isEnabled();
    }

    private static View target(View view) {
        View target = view == null || view.findViewById(R.id.customButton) == null ? view : view.findViewById(R.id.customButton);
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target;
    }

    /**
     * Taps a view as a finger would, only when shown and enabled: the inner button of a ButtonWithLoading, or the
     * nearest clickable view holding it (a list row).
     */
    protected static void tap(View view) {
        View target = target(view);
        assertTrue("not shown or not enabled: " + view, isReady(target));
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Turns the hour wheel of the time picker on screen, as a finger does (the wheel tells its listener). */
    protected void turnHourWheel(int hours) {
        NumberPicker wheel = activity.findViewById(R.id.hourPicker);
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, hours), ClassParameter.from(boolean.class, true));
    }

    /** Presses a button of the dialog on top. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The message of the dialog on top, if one shows. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The first TextView in the tree whose text is the given one. */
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

    /** Posts the arrival (POST_MA) of case 100102 through EventManager, as the start screens do, and awaits it stored. */
    protected void arrive() throws InterruptedException {
        EventManager.getInstance().postEvents("E-100102", Collections.singletonList(new Event("E-100102", Event.Code.POST_MA)), new Answer<>());
        awaitUi(() -> stored("100102", "MA") != null);
    }
}
