package com.garvivik.onscene.ui.screen.fragments.progress_flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import backend.StandInServer;
import testsupport.StandInTest;

/**
 * Base of the progress-step tests: anna.berg signs in and opens a case's progress tab as she would, by tapping the
 * case on the case list (or the archive) and then the bottom menu's progress tab.
 */
public abstract class CaseProgressTest extends StandInTest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected MainActivity activity;

    /** Signs in as anna.berg (location already granted) and opens the progress tab of an ongoing case. */
    protected void openProgress(String caseNo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = startAndSignIn("anna.berg", "anna-pass");
        tapText(caseNo);
        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        await(() -> currentTag(activity).startsWith("CASE_PROGRESS"));
    }

    /** Goes to the progress tab by the bottom menu, from any screen of the case, and taps a progress row. */
    protected void tapProgressTabRow(int position) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
        await(() -> "CASE_PROGRESS".equals(currentTag(activity)));
        tapProgressRow(position);
    }

    /** The screen tags on the back stack, bottom first. */
    protected String backStack() {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
            tags.append(i == 0 ? "" : " ").append(activity.getSupportFragmentManager().getBackStackEntryAt(i).getName());
        }
        return tags.toString();
    }

    /** Waits until the stand-in keeps the event with these params on the case. */
    protected static void awaitStored(String caseNo, String code, String params) throws Exception {
        await(() -> {
            JsonObject event = serverEvents(caseNo).get(code);
            return event != null && params.equals(String.valueOf(event.get("Params")));
        });
    }

    /** Gives the case events as the earlier screens post them, and waits until the stand-in has them all. */
    protected void postEarlier(String caseNo, Event.Code... codes) throws Exception {
        List<Event> events = new ArrayList<>();
        for (Event.Code code : codes) {
            events.add(new Event("E-" + caseNo, code));
        }
        EventManager.getInstance().postEvents("E-" + caseNo, events, new Answer<>());
        await(() -> {
            Map<String, JsonObject> stored = serverEvents(caseNo);
            for (Event.Code code : codes) {
                if (!stored.containsKey(code.getLabel())) return false;
            }
            return true;
        });
    }

    /** The events the stand-in keeps on the case, by code, read with the app's own access token. */
    protected static Map<String, JsonObject> serverEvents(String caseNo) {
        Request request = new Request.Builder()
                .url("https://api-gateway.example/sos/v2/api/Case/anna.berg/YW5uYS5iZXJnOjEwMDE=/" + caseNo + "/GetCaseInfo")
                .header("Authorization", "Bearer " + UserDataProvider.getInstance().getAccessToken())
                .build();
        Map<String, JsonObject> events = new HashMap<>();
        try (Response response = CLIENT.newCall(request).execute()) {
            for (JsonElement event : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("Events")) {
                events.put(event.getAsJsonObject().get("Code").getAsString(), event.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return events;
    }

    /** Changes a case on the stand-in as the assistance centre's side would (closing it, handing it to someone else). */
    protected void changeOnServer(String caseNo, String field, Object value) throws Exception {
        Field seedField = StandInServer.class.getDeclaredField("seed");
        seedField.setAccessible(true);
        synchronized (server) {
            for (JsonElement item : ((JsonObject) seedField.get(server)).getAsJsonArray("cases")) {
                if (caseNo.equals(item.getAsJsonObject().get("CaseNo").getAsString())) {
                    item.getAsJsonObject().add(field, new Gson().toJsonTree(value));
                }
            }
        }
    }

    /** The app's own copy of the case. */
    protected static Case appCase(String caseNo) {
        return CaseProvider.getInstance().findCaseByEntryId("E-" + caseNo);
    }

    /** Taps the visible text (a list row or button), through its nearest clickable parent. */
    protected void tapText(String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        await(() -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        await(() -> true);
    }

    /** Taps a ButtonWithLoading by its id (its inner button), which must be shown and enabled. */
    protected void tapButton(int id) throws Exception {
        View button = activity.findViewById(id).findViewById(R.id.customButton);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        await(() -> true);
    }

    /** Taps a button of the dialog on top (DialogInterface.BUTTON_POSITIVE / _NEGATIVE) and returns its message. */
    protected static String answerDialog(int which) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(which).performClick();
        await(() -> true);
        return message;
    }

    /** Taps a row of the progress list. */
    protected void tapProgressRow(int position) throws Exception {
        tapRow(R.id.progressCaseRecycler, position);
    }

    /** Taps a row of a list, scrolled into view. */
    protected void tapRow(int listId, int position) throws Exception {
        row(listId, position).performClick();
        await(() -> true);
    }

    /** A row of a list, scrolled into view (the host's small screen shows only a few). */
    protected View row(int listId, int position) throws Exception {
        await(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected String text(int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
