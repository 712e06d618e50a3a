/*
 * Robolectric tests that start MainActivity on the sign-in web view and feed the page's redirect
 * to the web view client by hand. They then wait, through the base class helpers, for the tag,
 * stored token, providers and dialogs to reach the expected state. One test covers a good sign-in;
 * the other covers a user without the group, an unknown code and an unanswered error dialog.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

    private MainActivity activity;

    /** Starts the app as a new install and returns the sign-in screen's web view. */
    private WebView startOnSignIn() {
        // setup() runs the activity to resumed, and idling the main looper runs the posted work so
        // the web view exists and has loaded its page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.webView);
    }

    /** Hands the sign-in page's redirect with this code to the app, as the web view would. */
    private void redirect(WebView webView, String code) {
        // Calls the installed WebViewClient directly with the app's redirect URL, since no real
        // page load happens under Robolectric.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "onscene://localhost?code=" + code);
    }

    @Test
    public void signInLoadsTheUserAndOpensTheCaseList() throws Exception {
        // Location is granted up front, and the test then expects the case list right after
        // sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebView webView = startOnSignIn();
        assertEquals(LoginFragment.LOGIN_URL, shadowOf(webView).getLastLoadedUrl());

        // signInCode comes from the base class and yields a code for these credentials, which the
        // redirect then carries.
        String code = signInCode("anna.berg", "anna-pass");
        redirect(webView, code);
        await(() -> "CASES".equals(currentTag(activity)));
        // the one-time code stays out of the crash logs
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().noneMatch(log -> log.msg.contains(code)));

        // After the redirect, the token, profile, assistance number, workshop list and header name
        // must all be loaded.
        assertFalse(UserDataProvider.getInstance().getAccessToken().isEmpty());
        assertEquals("SE-STO-01", UserDataProvider.getInstance().getProfile().getSisid());
        assertEquals("+46 8 555 100 00", AssistanceNumberProvider.getInstance().getPhoneNumber());
        assertEquals(2, WorkshopProvider.getInstance().getWorkshopCount());
        assertEquals("Anna Berg", ((TextView) activity.findViewById(R.id.userFullName)).getText().toString());
    }

    @Test
    public void failedSignInsShowTheErrorAndStartOver() throws Exception {
        WebView webView = startOnSignIn();

        // a user without the app's group is told so, and the token is revoked
        redirect(webView, signInCode("erik.lund", "erik-pass"));
        // Waits for both the dialog and the cleared token, since neither alone shows that the
        // failed sign-in has fully run.
        await(() -> dialogMessage() != null && UserDataProvider.getInstance().getToken() == null);
        assertEquals(activity.getString(R.string.login_no_group_error), dialogMessage());
        await(() -> ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.contains("http_post_revoke_token") && log.msg.contains("http_status=200")));
        assertEquals("LOGIN", currentTag(activity));

        // OK loads the sign-in page again
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Runs the tasks the button click posted before the loaded URL is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginFragment.LOGIN_URL, shadowOf(webView).getLastLoadedUrl());

        // a code the sign-in service does not know (or already exchanged) fails the exchange
        redirect(webView, "unknown-code");
        await(() -> dialogMessage() != null);
        assertEquals(activity.getString(R.string.login_filed_error), dialogMessage());
        assertNull(UserDataProvider.getInstance().getToken());
        assertEquals("LOGIN", currentTag(activity));

        // left unanswered, the error goes after a minute and the sign-in page loads again
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertNull(dialogMessage());
        assertEquals(LoginFragment.LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
    }
}
