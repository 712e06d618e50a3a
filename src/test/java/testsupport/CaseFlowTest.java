/*
 * Gives case-screen tests a signed-in MainActivity and helpers that act on it as a user would:
 * open a case, switch to the progress tab, tap rows, buttons and dialog answers, and wait for
 * screens by their back-stack tag. Every tap goes through target, which climbs to the view holding
 * the click listener, and tap asserts that view is shown and enabled first. What the app sent is
 * checked on the server side: storedEvents copies the case's events out under the server's lock,
 * keyed by code. The helpers read activity, so openCase must have run first.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.storage.ProviderSettings;

/**
 * Base of the tests of a case's screens: anna.berg signs in, opens a case from the case list and moves through its
 * screens by tapping as she would; what the app sent is read from the stand-in's copy of the case.
 */
public abstract class CaseFlowTest extends StandInTest {

    /**
     * Null until openCase sets it; every helper that uses it needs that call first.
     */
    protected MainActivity activity;

    /** Opens her ongoing case 100102; returns once its details list its two photos too (its documents are in). */
    protected void openCase() throws Exception {
        // A detail count of 8 ties this to case 100102's data; different details or documents
        // change the number.
        openCase("100102");
        await(() -> ((RecyclerView) activity.findViewById(R.id.detailsList)).getAdapter().getItemCount() == 8);
    }

    /** Signs in, chooses "All cases" (another technician's cases show there too) and taps the case; returns once its details show. */
    protected void openCase(String caseNo) throws Exception {
        // Each call starts a new sign-in and replaces activity.
        activity = signIn("anna.berg", "anna-pass");
        // Waits for the list to load under its default filter before the filter tab is tapped.
        await(() -> "CASES".equals(currentTag(activity)) && row(R.id.casesList, "100102") != null);
        ((ViewGroup) activity.findViewById(R.id.tabsFilterCases)).getChildAt(0).performClick();
        await(() -> row(R.id.casesList, "100103") != null); // Lars Holm's case: the choice is applied
        tapRow(R.id.casesList, caseNo);
        // An empty registration field means the details are not filled in yet.
        await(() -> "CASE_DETAILS".equals(currentTag(activity)) && !text(R.id.registrationField).isEmpty());
    }

    /** Taps the bottom menu's progress tab, from any screen of the case; returns once its rows show. */
    protected void openProgressTab() throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        // Child 2 of the bottom menu is taken as the progress tab. The ETA row is awaited too,
        // since the tag shows before the rows are bound.
        awaitUi(() -> "CASE_PROGRESS".equals(currentTag(activity)) && row(R.id.progressCaseRecycler, "Estimated time of arrival") != null);
    }

    protected void openProgress(String caseNo) throws Exception {
        openCase(caseNo);
        openProgressTab();
    }

    /** Case 100102's start row, automatic ETA turned off in the settings: the manual start screen. */
    protected void openManualStart() throws Exception {
        openCase("100102");
        // Stored before the row is tapped, so the flow sees it when it chooses the start screen.
        ProviderSettings.putValue("SETTINGS_AUTO_ETA_STATE", false);
        openProgressTab();
        tapRow(R.id.progressCaseRecycler, "Estimated time of arrival");
        awaitScreen("CASE_PROGRESS_START_MANUAL");
    }

    /** Goes to the progress tab and taps a progress row. */
    protected void tapProgressTabRow(int position) throws Exception {
        openProgressTab();
        tapProgressRow(position);
    }

    protected void tapProgressRow(int position) throws Exception {
        // position is an adapter position, not an index among the attached children.
        tapRow(R.id.progressCaseRecycler, position);
    }

    protected void tapRow(int listId, int position) throws Exception {
        tap(rowAt(listId, position));
    }

    /** Taps the list's row that shows the text, once the list has it. */
    protected void tapRow(int listId, String text) throws InterruptedException {
        awaitUi(() -> row(listId, text) != null);
        tap(row(listId, text));
    }

    /** The list's row at the adapter position, scrolled into view once the list has it. */
    protected View rowAt(int listId, int position) throws Exception {
        // Waits until the list exists, has an adapter and has more items than position.
        await(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds holders only for rows in view, so without the scroll an off-screen
        // row would have no holder.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder was awaited just above, so itemView is not read from null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row that shows the text (scrolled to, as a user would), or null. */
    protected View row(int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Each position is scrolled to and the looper idled so its holder is bound before the text
        // search. A missing list or adapter yields null, and the first match wins, so duplicate
        // texts return the upper row.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // findText needs an exact match on a shown view.
            if (holder != null && findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Taps the shown text (a row or a button) through the view that takes its clicks. */
    protected void tapText(String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Searches from the window's decor view; a dialog has its own window, so its texts are not
        // found here.
        await(() -> findText(root, text) != null);
        tap(findText(root, text));
    }

    /** Taps a button by its id (the inner button of a ButtonWithLoading) once it is shown and enabled. */
    protected void tapButton(int id) throws InterruptedException {
        // Both checks run on target, the view that would really take the click, not on the view
        // with the id.
        awaitUi(() -> target(activity.findViewById(id)).isShown() && target(activity.findViewById(id)).isEnabled());
        tap(activity.findViewById(id));
    }

    /** What a finger taps: the inner button of a ButtonWithLoading, else the nearest view that takes clicks. */
    private static View target(View view) {
        // For a ButtonWithLoading this starts from its inner customButton; any other view starts
        // as given.
        View target = view.findViewById(R.id.customButton) != null ? view.findViewById(R.id.customButton) : view;
        // Climbs parents until one has a click listener. If none has one, the topmost view in the
        // chain is returned.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target;
    }

    protected static void tap(View view) {
        View target = target(view);
        // Fails at once, naming the view, instead of clicking a hidden or disabled one.
        assertTrue("not shown or not enabled: " + view, target.isShown() && target.isEnabled());
        target.performClick();
        // Runs what the click posted to the main looper before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button of the dialog on screen (DialogInterface.BUTTON_POSITIVE / _NEGATIVE) and returns its message. */
    protected static String answerDialog(int which) throws InterruptedException {
        // Waits for a showing dialog that has a message view; a dialog without
        // android.R.id.message is never answered.
        await(() -> dialogMessage() != null);
        // The message is read before the click because dialogMessage returns null once the dialog
        // stops showing. Only an AlertDialog can be answered here; other dialogs fail the cast
        // below.
        String message = dialogMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the answer's posted work before the caller checks its effect.
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** The shown TextView with exactly this text, in the view or inside it. */
    protected static TextView findText(View root, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches too;
        // hidden views never match.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first, children in order; the first match found is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the view on screen, or "" when there is none. */
    protected String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view gives "", so callers compare without a null check.
        return view == null ? "" : view.getText().toString();
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The screen tags on the back stack, bottom first. */
    protected String backStack() {
        StringBuilder tags = new StringBuilder();
        // Entry 0 is the bottom; for example, entries A, B and C give "A B C".
        for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
            tags.append(i == 0 ? "" : " ").append(activity.getSupportFragmentManager().getBackStackEntryAt(i).getName());
        }
        return tags.toString();
    }

    protected void awaitScreen(String tag) throws InterruptedException {
        // Compares with the top entry only, so a screen below the top never satisfies it.
        awaitUi(() -> tag.equals(currentTag(activity)));
    }

    /** Like await, and lets the UI's clock run meanwhile, so layout passes and posted frames happen. */
    protected static void awaitUi(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            // Each poll also advances the main looper's clock by 20 ms and runs what becomes due,
            // so delayed posts fire; plain await only runs tasks already due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Turns the ETA picker's hour wheel as a finger does (the wheel tells its listener) and sends the ETA. */
    protected void sendEta(int hours) throws InterruptedException {
        // Calls the picker's internal setter with the notify flag set, so its value-change
        // listener hears the change as from a finger; the public setter would not tell it.
        ReflectionHelpers.callInstanceMethod(activity.findViewById(R.id.hourPicker), "setValueInternal",
                ClassParameter.from(int.class, hours), ClassParameter.from(boolean.class, true));
        // Only the hour wheel is turned; the ETA then lies hours from now.
        tapButton(R.id.updateEtaButton);
    }

    /** The ETA stored on the case is about this many hours from now. */
    protected void assertStoredEta(String caseNo, int hours) throws InterruptedException {
        awaitUi(() -> storedEvents(caseNo).containsKey("ETA"));
        // TimeStampEstimated must be an ISO-8601 instant, or parsing throws.
        Instant eta = Instant.parse(storedEvents(caseNo).get("ETA").get("TimeStampEstimated").getAsString());
        // A five-minute window absorbs the time between the tap and this check; for example, hours
        // 2 accepts an ETA from 1 h 55 to 2 h 5 from now.
        assertTrue(Duration.between(Instant.now().plus(Duration.ofHours(hours)), eta).abs().toMinutes() < 5);
    }

    /**
     * Posts the case's events through EventManager, as the earlier screens do; returns once the app has the case back
     * from the stand-in (EventManager answers first before its call, then with the case fetched again).
     */
    protected void postEvents(String caseNo, Event.Code... codes) throws InterruptedException {
        List<Event> events = new ArrayList<>();
        for (Event.Code code : codes) {
            // Entry ids are "E-" plus the case number, for example "E-100102".
            events.add(new Event("E-" + caseNo, code));
        }
        // A one-element array lets the anonymous callback change the count. Exactly two answers
        // are awaited; a third would go unnoticed.
        int[] answers = new int[1];
        EventManager.getInstance().postEvents("E-" + caseNo, events, new Answer<Object>() {
            @Override public void onResult(Object result) { answers[0]++; }
        });
        // awaitUi idles the looper, where the callback's answers arrive.
        awaitUi(() -> answers[0] == 2);
        for (Event.Code code : codes) {
            // Each code's label must equal the Code key the server stores for it.
            assertTrue(code.getLabel(), storedEvents(caseNo).containsKey(code.getLabel()));
        }
    }

    /** Waits until the stand-in keeps the event with these params on the case. */
    protected void awaitStored(String caseNo, String code, String params) throws InterruptedException {
        // Params are compared as JSON text, for example ["12480"] for one value.
        await(() -> storedEvents(caseNo).containsKey(code) && params.equals(String.valueOf(storedEvents(caseNo).get(code).get("Params"))));
    }

    /** The events the stand-in keeps on the case, by code (the last of a code). */
    protected Map<String, JsonObject> storedEvents(String caseNo) {
        Map<String, JsonObject> events = new HashMap<>();
        // Locking the server object keeps this walk from overlapping any writer that locks the
        // same object.
        synchronized (server) {
            for (JsonElement event : server.storedCase(caseNo).getAsJsonArray("Events")) {
                // A later event of the same code overwrites an earlier one in the map. The deep
                // copies stay readable after the lock is released, whatever the server does to its
                // own JSON.
                events.put(event.getAsJsonObject().get("Code").getAsString(), event.getAsJsonObject().deepCopy());
            }
        }
        return events;
    }

    /** The app's own copy of the case. */
    protected static Case appCase(String caseNo) {
        // Looks the case up by its entry id, "E-" plus the number.
        return CaseProvider.getInstance().findCaseByEntryId("E-" + caseNo);
    }
}
