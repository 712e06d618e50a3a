/*
 * Checks how the app keeps a session going once the access token lapses. The first test signs in
 * with a one-second token lifetime and lets the token lapse. It then opens a case from the list
 * and expects the case details to load under a new token. The second test revokes the refresh
 * token at the auth server first. It then expects a forced profile refresh to fail with the login
 * error and to leave the stored access token untouched.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class StayingSignedInTest extends StandInTest {

    @Test
    public void expiredAccessTokenIsRenewedWhileACaseOpensFromTheList() throws Exception {
        // A one-second lifetime means the token issued at sign-in is stale after the sleep below.
        server.setAccessTokenLifetime(1);
        MainActivity activity = signIn("anna.berg", "anna-pass");
        ArrayList<View> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            activity.getWindow().getDecorView().findViewsWithText(rows, "100102", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        // Raised again before the click, so the renewed token lasts for the rest of the test and
        // is not itself renewed mid-load.
        server.setAccessTokenLifetime(300);
        String expired = UserDataProvider.getInstance().getAccessToken();
        // Just over the one-second lifetime, so the next request goes out with an expired token.
        Thread.sleep(1100);

        View row = rows.get(0);
        // Climbs from the view that matched the case number up to the row container that takes the
        // click.
        while (row.getId() != R.id.caseItem) {
            row = (View) row.getParent();
        }
        row.performClick();

        await(() -> "CASE_DETAILS".equals(currentTag(activity)));
        await(() -> {
            Case item = CaseProvider.getInstance().findCaseByEntryId("E-100102");
            return item.getDocuments() != null && item.getDocuments().size() == 3;
        });
        // The documents having loaded shows the request got through; a changed token shows it took
        // a renewal to do so.
        assertNotEquals(expired, UserDataProvider.getInstance().getAccessToken());
    }

    @Test
    public void aRefusedRefreshTokenLeavesTheCallFailedAndTheTokenAsItWas() throws Exception {
        server.setAccessTokenLifetime(1);
        Answer<Object> login = new Answer<>();
        UserDataProvider.getInstance().exchangeAuthCode(signInCode("anna.berg", "anna-pass"), "onscene://localhost", login);
        assertNull(login.await().error);
        String expired = UserDataProvider.getInstance().getAccessToken();
        Request revoke = new Request.Builder()
                .url("https://auth.service.example/auth/realms/scania/protocol/openid-connect/revoke")
                .post(new FormBody.Builder().add("token", UserDataProvider.getInstance().getRefreshToken()).build())
                .build();
        // The refresh token is revoked directly at the auth server, outside the app, so the app
        // still holds it but will be refused when it uses it.
        new OkHttpClient().newCall(revoke).execute().close();
        Thread.sleep(1100);

        Answer<Object> profile = new Answer<>();
        UserDataProvider.getInstance().refreshProfileForced(profile, true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_filed_error), profile.await().error);
        // A refused renewal must neither overwrite nor clear the stale access token.
        assertEquals(expired, UserDataProvider.getInstance().getAccessToken());
    }
}
