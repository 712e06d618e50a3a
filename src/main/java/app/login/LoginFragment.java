/*
 * Runs the browser sign-in screen. A WebView shows an OpenID Connect authorization page, and the
 * code that LoginWebClient catches goes to LoginPresenter, which reports back through the
 * LoginView methods. Each startLogin rebuilds the web client, clears cookies and reloads the page
 * behind a splash image. The page is shown either when its title arrives or when injected script
 * calls JsBridge. Two timers on one main-looper Handler restart the flow: one a minute after a
 * code is handed over if the web view is still hidden, the other ten minutes after the page was
 * last shown.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.User;
import app.navigation.Refreshable;
import app.ui.binding.FragmentLoginBinding;

import com.bumptech.glide.RequestBuilder;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ViewUtils;

import java.util.concurrent.TimeUnit;

public class LoginFragment extends BaseFragment implements LoginView, Refreshable {
    /**
     * Delay after each showWebView before onInactivityTimeout restarts the login.
     */
    private static final long WEBVIEW_LOAD_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Delay after a code is handed to the presenter before checkWebViewShown runs.
     */
    private static final long LOGGING_IN_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Shortest time the splash stays up after startLogin; JsBridge subtracts the elapsed time from
     * it.
     */
    private static final long SPLASH_SCREEN_TIMEOUT_MS = 1_000L;
    /**
     * Authorization-code request. LoginWebClient parses redirect_uri out of this string and
     * URL-decodes it, and onReceivedTitle compares the web view's URL against this exact string,
     * so both depend on its form.
     */
    static final String LOGIN_URL = "https://login.example" +
            "/auth/realms/main/protocol/openid-connect/auth?" +
            "client_id=YOUR_CLIENT_ID&" +
            "response_type=code&" +
            "scope=openid&" +
            "redirect_uri=onscene%3A%2F%2Flocalhost";

    private LoginPresenter<LoginView, LoginDataSource> presenter;
    private FragmentLoginBinding binding;
    /**
     * Replaced on every startLogin; JsBridge marks whichever instance is current as loaded.
     */
    private LoginWebClient webClient;
    /**
     * Holds both timeouts; created in onViewCreated and emptied by onDestroy and by every
     * restartSessionTimer.
     */
    private Handler handler;
    /**
     * Set by startLogin and read by JsBridge to keep the splash up for SPLASH_SCREEN_TIMEOUT_MS.
     */
    private long startTime;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLoginBinding.inflate(getLayoutInflater());
        Analytics.logScreenViewDelayed(this, Analytics.View.LOGIN_VIEW);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        CrashlyticsLogger.logStackTrace();
        // Drops any pending timeout so neither runs startLogin after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the presenter starts the flow, since showWebView and onLoginCode later
        // post to it.
        handler = new Handler(Looper.getMainLooper());
        presenter = new LoginPresenter<>();
        presenter.attachView(this);
        // Calls back into startLogin, which relies on binding already set by onCreateView.
        presenter.requestLoginView();
        loadSplashImage();
        binding.loginInField.setText(ResourceUtils.getString(R.string.LoggingIn));
    }

    /**
     * Full restart of the flow, used on first show, on retry and by both timeouts. It blanks the
     * web view, builds a fresh LoginWebClient so loginCompleted and pageLoaded start false, and
     * only then clears cookies and loads the page.
     */
    @Override
    public void startLogin() {
        CrashlyticsLogger.logStackTrace();
        startTime = System.currentTimeMillis();
        hideToolbar();
        showSplashImage();
        showLoadingIndicator(R.color.scaniaWhite);
        hideLoggingInText();
        // Stops the previous page and loads about:blank before the web client is replaced.
        stopWebLoading();
        setupWebView();
        resetLoginState();
    }

    /**
     * Refresh closes the hosting activity rather than reloading this screen.
     */
    @Override
    public void refresh() {
        requireActivity().finish();
    }

    /**
     * Leaves the splash behind a dialog whose button runs startLogin again.
     */
    @Override
    public void showError(String identifier) {
        CrashlyticsLogger.logValue(identifier);
        showSplashImage();
        hideWebView();
        hideLoggingInText();
        DialogButton retryButton = new DialogButton();
        retryButton.setClickListener((dialog, val) -> onRetryConfirmed(dialog, val));
        showSimpleDialog(identifier, retryButton);
    }

    private void onRetryConfirmed(DialogInterface dialog, int button) {
        CrashlyticsLogger.logStackTrace();
        startLogin();
    }

    /**
     * Runs LOGGING_IN_TIMEOUT_MS after a code is handed over. If the fragment is still shown but
     * the web view is hidden, as in the logging-in state or behind the error dialog, the dialog is
     * dismissed and the flow restarts.
     */
    private void checkWebViewShown() {
        CrashlyticsLogger.logStackTrace();
        if (isShown()) {
            if (binding.webView != null && !binding.webView.isShown()) {
                CrashlyticsLogger.logStackTrace();
                dismissDialog();
                startLogin();
            }
        }
    }

    /**
     * Called only from startLogin, after stopWebLoading. The client gets its callback before it is
     * attached, so the first navigation already passes through it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        CrashlyticsLogger.logStackTrace();
        webClient = new LoginWebClient();
        webClient.resetFlags();
        webClient.setCallback(new LoginWebClient.LoginCallback() {
            // Runs when LoginWebClient finds a code in the redirect. The page is stopped, the
            // presenter exchanges the code, and the one-minute check is armed in case the screen
            // is never left.
            @Override
            public void onLoginCode(String code, String redirectUri) {
                CrashlyticsLogger.logStackTrace();
                showLoadingIndicator(R.color.scaniaBlue);
                showLoggingInText();
                clearLoginState();
                stopWebLoading();
                presenter.login(code, redirectUri);
                scheduleTimeoutCheck();
            }

            @Override
            public void onNotLoggedIn() {
                CrashlyticsLogger.logStackTrace();
            }
        });
        binding.webView.clearHistory();
        // clearCache(true) also removes disk files, so the page is fetched anew.
        binding.webView.clearCache(true);
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Shows the page as soon as the login URL itself has a title, without waiting for
                // JsBridge. Pages reached by later redirects do not match this exact URL.
                if (view.getUrl().equals(LOGIN_URL)) {
                    if (title != null) {
                        CrashlyticsLogger.logStackTrace();
                        hideWebView();
                        hideLoggingInText();
                        hideSplashImage();
                        binding.webView.scrollTo(0, 0);
                        showWebView();
                    }
                }
            }
        });
        binding.webView.setWebViewClient(webClient);
        // JavaScript must be on for the script that LoginWebClient injects to call the bridge.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // Re-registered on every startLogin under the name that the injected script calls.
        binding.webView.removeJavascriptInterface("SOSJavaScriptInterface");
        binding.webView.addJavascriptInterface(new JsBridge(), "SOSJavaScriptInterface");
        clearLoginState();
    }

    private void scheduleTimeoutCheck() {
        // Posted to the shared handler, so a later restartSessionTimer or onDestroy cancels it.
        handler.postDelayed(this::checkWebViewShown, LOGGING_IN_TIMEOUT_MS);
    }

    private void clearLoginState() {
        CrashlyticsLogger.logStackTrace();
    }

    private void showSplashImage() {
        CrashlyticsLogger.logStackTrace();
        binding.splash.setVisibility(View.VISIBLE);
    }

    private void showLoadingIndicator(int color) {
        CrashlyticsLogger.logStackTrace();
        ViewUtils.tintProgressBar(binding.loginLoading, color);
        binding.loginLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Every time the page is shown, the ten-minute inactivity timer starts again.
     */
    private void showWebView() {
        CrashlyticsLogger.logStackTrace();
        binding.webView.setVisibility(View.VISIBLE);
        restartSessionTimer();
    }

    private void showLoggingInText() {
        CrashlyticsLogger.logStackTrace();
        binding.loginInField.setVisibility(View.VISIBLE);
    }

    private void stopWebLoading() {
        CrashlyticsLogger.logStackTrace();
        binding.webView.stopLoading();
        binding.webView.loadUrl("about:blank");
    }

    private void hideLoggingInText() {
        CrashlyticsLogger.logStackTrace();
        binding.loginInField.setVisibility(View.INVISIBLE);
    }

    private void hideWebView() {
        CrashlyticsLogger.logStackTrace();
        binding.webView.setVisibility(View.INVISIBLE);
        // Hiding the web view also hides the progress indicator.
        binding.loginLoading.setVisibility(View.INVISIBLE);
    }

    private void hideSplashImage() {
        CrashlyticsLogger.logStackTrace();
        binding.splash.setVisibility(View.INVISIBLE);
    }

    private void resetLoginState() {
        CrashlyticsLogger.logStackTrace();
        showLoadingIndicator(R.color.scaniaWhite);
        clearCookiesAndLoad();
    }

    /**
     * The URL loads only in the removeSessionCookies callback, so the page is requested after the
     * session cookies are gone. The removeAllCookies result is only logged.
     */
    private void clearCookiesAndLoad() {
        CrashlyticsLogger.logStackTrace();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(CrashlyticsLogger::logValue);
        cookieManager.removeSessionCookies(removed -> loadLoginUrl(cookieManager, removed));
    }

    private void loadSplashImage() {
        // Uses the application context, so the request is not bound to this fragment's lifecycle.
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(App.getInstance().getApplicationContext())
                .load(R.drawable.splash)
                .fitCenter()
                .centerCrop();
        requestBuilder.into(binding.splash);
    }

    /**
     * removeCallbacksAndMessages(null) empties the whole handler, which also cancels a pending
     * checkWebViewShown, before onInactivityTimeout is armed; that restarts only if isShown() is
     * still true.
     */
    private void restartSessionTimer() {
        CrashlyticsLogger.logStackTrace();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::onInactivityTimeout, WEBVIEW_LOAD_TIMEOUT_MS);
    }

    private void onInactivityTimeout() {
        CrashlyticsLogger.logStackTrace();
        if (isShown()) {
            startLogin();
        }
    }

    private class JsBridge {
        private void showLoginWebView() {
            CrashlyticsLogger.logStackTrace();
            hideWebView();
            hideLoggingInText();
            hideSplashImage();
            binding.webView.scrollTo(0, 0);
            showWebView();
        }

        /**
         * Example: if the bridge fires 300 ms after startLogin, the delay is 1000 - 300 = 700 ms;
         * after 2500 ms it is max(-1500, 0) = 0 and the page shows at once.
         */
        private void postShowWithDelay() {
            Handler handler = new Handler(Looper.getMainLooper());
            // keep the splash visible for at least SPLASH_SCREEN_TIMEOUT_MS after the login started
            handler.postDelayed(this::showLoginWebView, Math.max(SPLASH_SCREEN_TIMEOUT_MS - (System.currentTimeMillis() - startTime), 0));
        }

        /**
         * The injected script calls this only when the page has an element with id username.
         * Marking the client first stops further injections.
         */
        @JavascriptInterface
        public void onWebViewLoaded() {
            webClient.markPageLoaded();
            binding.webView.post(this::postShowWithDelay);
        }
    }

    /**
     * Cookies are accepted again, including third-party ones for this web view, and flushed before
     * the login page is requested.
     */
    private void loadLoginUrl(CookieManager cookieManager, Boolean removed) {
        // removed is the removeSessionCookies result. It is only logged.
        CrashlyticsLogger.logValue(removed);
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true);
        cookieManager.flush();
        binding.webView.loadUrl(LOGIN_URL);
    }

    /**
     * Asks whether to replace the user currently held by UserDataProvider, whose user name and
     * full name fill the message. Confirming applies the new user through the presenter, and
     * cancelling restarts sign-in.
     */
    @Override
    public void showUserChanged(User user) {
        CrashlyticsLogger.logStackTrace();
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.login_user_changed_unsynced_events_present_button_positive));
        positiveButton.setClickListener((dialog, val) -> onUserChangeConfirmed(user, dialog, val));
        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.login_user_changed_unsynced_events_present_button_negative));
        negativeButton.setClickListener((dialog, val) -> onUserChangeCancelled(dialog, val));
        showTwoButtonDialog(
            ResourceUtils.getFormattedString(R.string.login_user_changed_unsynced_events_present_text,
                UserDataProvider.getInstance().getProfile().getUserName(),
                UserDataProvider.getInstance().getProfile().getFullName()),
            positiveButton,
            negativeButton
        );
    }

    private void onUserChangeConfirmed(User user, DialogInterface dialog, int val) {
        CrashlyticsLogger.logStackTrace();
        presenter.onUserLoaded(user);
    }

    private void onUserChangeCancelled(DialogInterface dialog, int val) {
        CrashlyticsLogger.logStackTrace();
        presenter.requestLoginView();
    }

    /**
     * Forwarded to the hosting activity, which must be a MainActivity; skipped while the fragment
     * is detached.
     */
    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideLoading();
        }
    }
}
