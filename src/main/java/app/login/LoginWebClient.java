/*
 * Watches the sign-in WebView. Every navigation passes through handleUrl, which looks for an
 * authorization code on a redirect to the custom scheme and otherwise loads the URL itself. The
 * first code found sets loginCompleted and goes to LoginCallback together with the redirect URI
 * parsed from LoginFragment.LOGIN_URL. After each finished page, script is injected until the page
 * reports through the fragment's bridge, via markPageLoaded, that its username field exists.
 * resetFlags sets both flags back to false, and the methods that check them run synchronized on
 * the instance.
 */
package app.login;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LoginWebClient extends WebViewClient {
    /**
     * Static, so all instances share it, and each constructor rewrites it with the same value; it
     * stays null if parsing fails before it is set.
     */
    private static String redirectUri;

    /**
     * Set by the first code found. Once true, handleRedirect ignores further URLs and pages are no
     * longer loaded or passed to the default handling.
     */
    private volatile boolean loginCompleted;
    /**
     * Written by markPageLoaded from the bridge thread, hence volatile; once true, injectLoadCheck
     * stops.
     */
    private volatile boolean pageLoaded;
    private LoginCallback callback;
    /**
     * Last WebView seen by a handler; handleUrl loads through it.
     */
    private WebView webView;

    /**
     * Splits the query on & and =, keeps only pairs with exactly two parts, and URL-decodes
     * redirect_uri as UTF-8. A malformed URL or decoding error is logged and leaves redirectUri as
     * it was.
     */
    LoginWebClient() {
        try {
            URL url = new URL(LoginFragment.LOGIN_URL);
            String params = url.getQuery();
            if (params != null) {
                String[] queryItems = params.split("&");
                for (String item : queryItems) {
                    String[] pair = item.split("=");
                    if (pair.length == 2) {
                        String key = pair[0];
                        String val = pair[1];
                        if ("redirect_uri".equalsIgnoreCase(key)) {
                            redirectUri = URLDecoder.decode(val, StandardCharsets.UTF_8.name());
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }

    private synchronized void handleRedirect(String url) {
        CrashlyticsLogger.logValue(withoutCode(url) + ", " + loginCompleted);
        if (!loginCompleted) {
            if (url != null && url.startsWith("onscene://")) {
                int from = url.indexOf("?") + 1;
                String params = url.substring(from);
                String[] queryItems = params.split("&");
                for (String item : queryItems) {
                    String[] pair = item.split("=");
                    if (pair.length == 2) {
                        String key = pair[0];
                        String val = pair[1];
                        if ("code".equalsIgnoreCase(key)) {
                            loginCompleted = true;
                            CrashlyticsLogger.logValue("code fetched");
                            if (callback != null) {
                                callback.onLoginCode(val, redirectUri);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a loaded page on which no code has been found yet.
     */
    private synchronized void notifyPageReady(String url) {
        CrashlyticsLogger.logValue(withoutCode(url) + ", " + pageLoaded + ", " + loginCompleted + ", " + callback);
        if (pageLoaded && !loginCompleted && url != null) {
            if (callback != null) {
                callback.onNotLoggedIn();
            }
        }
    }

    /**
     * The injected function calls the bridge only if an element with id username exists. Pages
     * without that element never set pageLoaded, so injection repeats on each later page.
     */
    private synchronized void injectLoadCheck(WebView view) {
        CrashlyticsLogger.logValue(pageLoaded);
        if (!pageLoaded) {
            runJavascript(view, "javascript: function onWebViewLoaded() { " +
                    "if (document.getElementById('username') != null) { " +
                    "SOSJavaScriptInterface.onWebViewLoaded(); " +
                    "} }; onWebViewLoaded();");
        }
    }

    /**
     * Always returns true, so the WebView never loads on its own. URLs are reloaded here only
     * while no code has been found, which keeps the redirect carrying the code from being loaded.
     */
    private synchronized boolean handleUrl(WebView view, String url) {
        CrashlyticsLogger.logValue("url=" + withoutCode(url));
        webView = view;
        handleRedirect(url);
        notifyPageReady(url);
        CrashlyticsLogger.logValue(loginCompleted);
        if (!loginCompleted) {
            webView.loadUrl(url);
        }
        return true;
    }

    /**
     * evaluateJavascript is posted to the view's thread, and its result is ignored.
     */
    private void runJavascript(WebView webView, String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public synchronized void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        CrashlyticsLogger.logValue(withoutCode(url) + ", " + isReload);
    }

    void markPageLoaded() {
        CrashlyticsLogger.logValue("webview loaded");
        pageLoaded = true;
        doNothing();
    }

    synchronized void resetFlags() {
        CrashlyticsLogger.logStackTrace();
        pageLoaded = false;
        loginCompleted = false;
    }

    void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Injection is queued before the redirect check, and the default handling is skipped once a
     * code has been found.
     */
    @Override
    public synchronized void onPageFinished(WebView view, String url) {
        CrashlyticsLogger.logValue("url=" + withoutCode(url));
        webView = view;
        injectLoadCheck(view);
        handleRedirect(url);
        notifyPageReady(url);
        CrashlyticsLogger.logValue(loginCompleted);
        if (!loginCompleted) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
        CrashlyticsLogger.logValue("url=" + withoutCode(url));
        webView = view;
        CrashlyticsLogger.logValue(loginCompleted);
        if (!loginCompleted) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The error handlers only log the request and error as JSON and keep the default behaviour.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CrashlyticsLogger.logValue("request=" + new Gson().toJson(request) + ", error=" + new Gson().toJson(error));
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        CrashlyticsLogger.logValue("request=" + new Gson().toJson(request) + ", errorResponse=" + new Gson().toJson(errorResponse));
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        CrashlyticsLogger.logValue(error);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public synchronized boolean shouldOverrideUrlLoading(WebView view, String url) {
        CrashlyticsLogger.logValue(withoutCode(url));
        return handleUrl(view, url);
    }

    /**
     * A null request or URL becomes a null URL, which handleRedirect and notifyPageReady ignore.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public synchronized boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        CrashlyticsLogger.logValue(request);
        return handleUrl(view, request != null && request.getUrl() != null ? request.getUrl().toString() : null);
    }

    private void doNothing() {
    }

    /**
     * The URL as it is logged: the value of its code parameter, the one-time authorization code,
     * is left out.
     */
    private static String withoutCode(String url) {
        // Example: a?state=x&code=abc&b=1 is logged as a?state=x&code=...&b=1; CODE= matches too
        // because of (?i).
        return url == null ? null : url.replaceAll("(?i)([?&]code=)[^&]*", "$1...");
    }

    /**
     * Implemented in LoginFragment.setupWebView; onLoginCode fires at most once per client until
     * resetFlags.
     */
    public interface LoginCallback {
        void onLoginCode(String authCode, String redirectUri);

        void onNotLoggedIn();
    }
}
