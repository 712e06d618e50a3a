/*
 * Starts a new server on port 443 before each test and, after it, stops the server and puts the
 * app back as on a fresh install, nulling its static singletons by reflection and deleting its
 * Realm file. Sign-in posts the login form with OkHttp, reads the code from the redirect and hands
 * it to the login web view's client, because that web view loads no page. The remaining helpers
 * wait and read. await runs the main looper in 20 ms steps for at most 20 seconds, and the view
 * walkers read tags, texts, list rows and dialog messages.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventService;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.storage.LoginCallback;
import backend.StandInServer;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the tests that run the app's jobs against the stand-in backend (stubs/backend), which each test starts
 * on this machine; pom.xml points the app's host names here and trusts the stand-in's certificate.
 */
public abstract class StandInTest {

    /**
     * Replaced for every test, so a reference kept across tests points to a stopped server.
     */
    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer();
        // 443 is the HTTPS default port, so the app's https addresses reach it without a port
        // number; the port must be free.
        server.start(443);
    }

    @After
    public void stopStandIn() throws Exception {
        // The server stops first; the reset must run after every test, or the next one inherits
        // this test's singletons and database.
        server.stop();
        resetAppState();
    }

    /**
     * The app keeps its singletons and its database in static fields, which outlive a test in Robolectric's
     * sandbox: put them back as a new install finds them.
     */
    protected static void resetAppState() throws Exception {
        clearStaticState();
        // Deletes the Realm named "db" so no stored data passes to the next test; Realm refuses to
        // delete a file that still has open instances.
        Realm.deleteRealm(new RealmConfiguration.Builder().name("db").build());
    }

    /** Puts the app's static fields back as a new process finds them; its stored data (Realm, preferences) stays. */
    protected static void clearStaticState() throws Exception {
        // Each row is a class name followed by one or more of its static fields, each set to null
        // below.
        String[][] fields = {
                {"useralert.UserAlertManager", "instance"},
                {"app.navigation.FragmentNavigator", "instance"},
                {"app.navigation.FragmentFactory", "instance"},
                {"app.storage.RealmStore", "instance"},
                {"com.garvivik.onscene.network.ApiClient", "instances"},
                {"com.garvivik.onscene.data.events.EventManager", "instance"},
                {"com.garvivik.onscene.data.events.EventService", "pendingEventHashes"},
                {"com.garvivik.onscene.data.providers.WorkshopProvider", "instance"},
                {"com.garvivik.onscene.data.providers.UserDataProvider", "instance"},
                {"com.garvivik.onscene.data.providers.AssistanceNumberProvider", "instance"},
                {"com.garvivik.onscene.data.providers.KeyValueStore", "instance"},
                {"com.garvivik.onscene.data.providers.EtaProvider", "instance"},
                {"com.garvivik.onscene.data.providers.CaseProvider", "instance"},
                {"com.garvivik.onscene.data.services.LocationServiceManager", "instance"},
                {"com.garvivik.onscene.utils.AdapterItemCache", "instance"},
        };
        for (String[] entry : fields) {
            // A renamed class or field makes Class.forName or getDeclaredField throw, failing the
            // teardown of every test.
            Class<?> type = Class.forName(entry[0]);
            for (int i = 1; i < entry.length; i++) {
                Field field = type.getDeclaredField(entry[i]);
                field.setAccessible(true);
                // A null target object sets the static field; every listed field must accept null.
                field.set(null, null);
            }
        }
        Field running = EventService.class.getDeclaredField("running");
        running.setAccessible(true);
        // EventService's running flag is set back to false, not nulled.
        running.set(null, false);
        // ButterKnife blocks clicks after one until the main looper runs again
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Set back to true so the next test's first click is taken.
        clicks.set(null, true);
    }

    /** Restarts the app as after its process ended (static state gone, stored data kept) and returns its new activity. */
    protected static MainActivity restartApp() throws Exception {
        clearStaticState();
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any tag on the back stack means the app has shown its first screen.
        await(() -> currentTag(activity) != null);
        return activity;
    }

    /** Signs in on the stand-in's sign-in page as a person would and returns the code of its redirect. */
    protected static String signInCode(String user, String password) throws Exception {
        // Redirects are not followed, so the Location header with the code stays readable.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        Request request = new Request.Builder()
                .url("https://login.example/auth/realms/main/protocol/openid-connect/auth")
                .post(new FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").add("redirect_uri", "onscene://localhost")
                        .add("username", user).add("password", password).build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            String location = response.header("Location");
            // The code is everything after the first "code=" to the end of the header. A response
            // without Location throws a NullPointerException here.
            return location.substring(location.indexOf("code=") + 5);
        }
    }

    /**
     * Starts the app as a new install, signs in on the stand-in's sign-in page and hands its redirect to the login
     * screen's WebViewClient, as the web view would (under Robolectric it loads no page); returns the activity once
     * the app has left the sign-in screen.
     */
    protected static MainActivity startAndSignIn(String user, String password) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the login screen set up its web view and client before the client is read.
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.webView);
        // The redirect address must match the one posted as redirect_uri, or the app would not
        // take it as its own.
        String redirect = "onscene://localhost?code=" + signInCode(user, password);
        // Calling the client directly delivers the redirect as the web view would.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        // Leaving LOGIN means the code was exchanged and the next screen is pushed.
        await(() -> currentTag(activity) != null && !"LOGIN".equals(currentTag(activity)));
        return activity;
    }

    /** Signs in as startAndSignIn does, the location permission granted as at an earlier start. */
    protected static MainActivity signIn(String user, String password) throws Exception {
        // Granted before the activity is built, so the app sees the permission from startup.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return startAndSignIn(user, password);
    }

    /** The tag of the screen on top of the app's back stack. */
    protected static String currentTag(MainActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Null while the back stack is empty, for example before the first screen is pushed.
        return count == 0 ? null : manager.getBackStackEntryAt(count - 1).getName();
    }

    /** The inner button of a ButtonWithLoading. */
    protected static View button(MainActivity activity, int id) {
        // Throws a NullPointerException when the id is not on screen.
        return activity.findViewById(id).findViewById(R.id.customButton);
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing counts as none.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether the view, or a view inside it, shows this text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // Unlike findText, a part of the text is enough and visibility is ignored.
            return ((TextView) view).getText().toString().contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of each row of the list, laid out in full, a row's texts joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        // A fixed 480 by 4000 layout lets every row attach at once; the two passes let item
        // animations finish between them.
        for (int pass = 0; pass < 2; pass++) { // lay out, let the row animations end, lay out again
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Sized by the adapter count; a position with no attached child stays null in the result.
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // NO_POSITION marks a child that is being removed.
            if (position != RecyclerView.NO_POSITION) { // not a row on its way out
                rows[position] = String.join(" | ", texts(list.getChildAt(i)));
            }
        }
        return Arrays.asList(rows);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone views, and everything inside them, add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // A TextView's children are not searched; its own text is taken whole.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds; the assert at the end turns the timeout into a failure.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The sleep gives background work, such as network calls, time to finish between
            // idles.
            Thread.sleep(20);
        }
        // One more idle and check, so a condition that came true during the last sleep still
        // passes.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps what a provider or login call answers. */
    public static class Answer<T> implements ProviderCallback<T>, LoginCallback {
        /**
         * Volatile because callbacks can arrive on other threads while the test thread polls done.
         */
        public volatile T result;
        public volatile String error;
        public volatile boolean done;

        @Override public void onResult(T result) { this.result = result; done = true; }
        @Override public void onError(String message) { error = message; done = true; }
        /**
         * onCached and onPending leave done false; a caller that wants the cached answer overrides
         * onCached, as VehicleIdentificationTest does.
         */
        @Override public void onCached(T result) { }
        @Override public void onPending(T result) { }
        /**
         * A login success sets only done; result stays null.
         */
        @Override public void onSuccess() { done = true; }
        @Override public void onFailure(String description) { error = description; done = true; }

        /**
         * Returns this so a call can go on, for example answer.await().result.
         */
        public Answer<T> await() throws InterruptedException {
            StandInTest.await(() -> done);
            return this;
        }
    }
}
