/*
 * Runs the sign-in flow against the test server: a sign-in code is exchanged for tokens, and the
 * profile and case list are then fetched with them. The second test shortens the token lifetime so
 * that the next call meets an expired access token. It checks that the call still succeeds and
 * that the token changed. Each call answers through an Answer whose error is null on success.
 */
package com.garvivik.onscene.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.model.User;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class StandInNetworkTest extends StandInTest {

    @Test
    public void signInCodeGivesATokenThenTheProfileAndTheCaseList() throws Exception {
        Answer<Object> login = new Answer<>();
        UserDataProvider.getInstance().exchangeAuthCode(signInCode("anna.berg", "anna-pass"), "onscene://localhost", login);
        assertNull(login.await().error);
        assertNotNull(UserDataProvider.getInstance().getRefreshToken());

        Answer<Object> profile = new Answer<>();
        UserDataProvider.getInstance().refreshProfileForced(profile, true);
        assertNull(profile.await().error);
        assertEquals("anna.berg", ((User) profile.result).getUserName());

        Answer<Object> cases = new Answer<>();
        CaseProvider.getInstance().refreshCases(cases, true);
        assertNull(cases.await().error);
        // The server's data gives this user three cases.
        assertEquals(3, ((List<Case>) cases.result).size());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRepeated() throws Exception {
        // With a lifetime of 1 and the 1100 ms sleep below, the token issued at sign-in has
        // expired by the time of the profile call.
        server.setAccessTokenLifetime(1);
        Answer<Object> login = new Answer<>();
        UserDataProvider.getInstance().exchangeAuthCode(signInCode("anna.berg", "anna-pass"), "onscene://localhost", login);
        assertNull(login.await().error);
        String expired = UserDataProvider.getInstance().getAccessToken();
        // The longer lifetime is set first, so the refreshed token does not expire as well.
        server.setAccessTokenLifetime(300);
        Thread.sleep(1100);

        Answer<Object> profile = new Answer<>();
        UserDataProvider.getInstance().refreshProfileForced(profile, true);
        assertNull(profile.await().error);
        assertEquals("anna.berg", ((User) profile.result).getUserName());
        // A different token proves that a refresh took place, not just that the old token still
        // worked.
        assertNotEquals(expired, UserDataProvider.getInstance().getAccessToken());
    }
}
