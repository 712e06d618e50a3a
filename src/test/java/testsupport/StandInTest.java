package testsupport;

import static org.junit.Assert.assertTrue;

import com.garvivik.onscene.data.providers.ProviderCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.storage.LoginCallback;
import backend.StandInServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the tests that run the app's jobs against the stand-in backend (stubs/backend), which each test starts
 * on this machine; pom.xml points the app's host names here and trusts the stand-in's certificate.
 */
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer();
        server.start(443);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Signs in on the stand-in's sign-in page as a person would and returns the code of its redirect. */
    protected static String signInCode(String user, String password) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        Request request = new Request.Builder()
                .url("https://login.example/auth/realms/main/protocol/openid-connect/auth")
                .post(new FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").add("redirect_uri", "onscene://localhost")
                        .add("username", user).add("password", password).build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            String location = response.header("Location");
            return location.substring(location.indexOf("code=") + 5);
        }
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive on it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps what a provider or login call answers. */
    public static class Answer<T> implements ProviderCallback<T>, LoginCallback {
        public volatile T result;
        public volatile String error;
        public volatile boolean done;

        @Override public void onResult(T result) { this.result = result; done = true; }
        @Override public void onError(String message) { error = message; done = true; }
        @Override public void onCached(T result) { }
        @Override public void onPending(T result) { }
        @Override public void onSuccess() { done = true; }
        @Override public void onFailure(String description) { error = description; done = true; }

        public Answer<T> await() throws InterruptedException {
            StandInTest.await(() -> done);
            return this;
        }
    }
}
