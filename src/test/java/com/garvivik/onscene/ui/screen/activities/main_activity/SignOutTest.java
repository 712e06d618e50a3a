/*
 * Signs in, then signs out with the logout button in three situations: with the server up, with it
 * stopped, and with events still unsent. Success is judged by the fragment tag returning to LOGIN
 * and the stored token being cleared. refresh posts a refresh-token grant straight to the token
 * endpoint to show that the token was revoked, and Realm queries show that cached workshops and
 * assistance numbers were deleted.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.events.EventService;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.AssistanceNumber;
import app.model.Workshop;
import app.storage.RealmStore;
import io.realm.Realm;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends StandInTest {

    @Test
    public void signOutFromTheDrawerRevokesTheTokenAndShowsTheSignInScreen() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        // The CASES tag marks a finished sign-in, so a refresh token is stored before it is read.
        await(() -> "CASES".equals(currentTag(activity)));
        String refreshToken = UserDataProvider.getInstance().getRefreshToken();

        // Opens the drawer from the toolbar first, as a user would; the other tests press the
        // logout button without opening it.
        activity.findViewById(R.id.toolbarMenu).performClick();
        ShadowLooper.idleMainLooper();
        button(activity, R.id.logoutButton).performClick();

        await(() -> "LOGIN".equals(currentTag(activity)) && UserDataProvider.getInstance().getToken() == null);
        // A 400 from the token endpoint shows that the refresh token stopped working after
        // sign-out.
        assertEquals(400, refresh(refreshToken));
        Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        assertEquals(0, realm.where(Workshop.class).findAll().size());
        assertEquals(0, realm.where(AssistanceNumber.class).findAll().size());
    }

    @Test
    public void signOutWithoutTheBackendStillClearsTheSession() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        await(() -> "CASES".equals(currentTag(activity)));
        // With the server down, revoking the token fails, yet the session must still be cleared
        // locally.
        server.stop();

        button(activity, R.id.logoutButton).performClick();

        await(() -> "LOGIN".equals(currentTag(activity)) && UserDataProvider.getInstance().getToken() == null);
    }

    @Test
    public void signOutWithUnsentEventsOffersToSendThemAndStaysSignedIn() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        await(() -> "CASES".equals(currentTag(activity)));
        server.stop();
        List<Event> events = new ArrayList<>(Collections.singletonList(new Event("E-100102", Event.Code.POST_MA)));
        // With the server stopped, posting the event leaves it unsent and starts a service.
        // Waiting for that service and then clearing the list leaves only what the dialog starts
        // below.
        EventManager.getInstance().postEvents("E-100102", events, null);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        button(activity, R.id.logoutButton).performClick();
        // With unsent events, the logout button first asks what to do instead of signing out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.logout_dialog_if_offline_events_exist_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button sends the events: it starts EventService with FORCE_RESTART set and
        // leaves the user signed in on CASES.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("FORCE_RESTART", false));
        assertEquals("CASES", currentTag(activity));
        assertNotNull(UserDataProvider.getInstance().getToken());
    }

    /** Status of a refresh-token grant at the stand-in's token endpoint. */
    private static int refresh(String refreshToken) throws Exception {
        Request request = new Request.Builder()
                .url("https://auth.service.example/auth/realms/scania/protocol/openid-connect/token")
                .post(new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", refreshToken).build())
                .build();
        // try-with-resources closes the response once its status code has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
