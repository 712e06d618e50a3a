/*
 * Application subclass that sets up process-wide services once in onCreate and exposes them
 * through a static instance, shared preferences and the activity last registered as current.
 * onCreate must set the instance first, because later steps call App.getInstance(). It must also
 * read the platform's default exception handler before setupCrashlytics installs the wrapper that
 * forwards to it.
 */
package com.garvivik.onscene.app;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garvivik.onscene.R;
import com.garvivik.onscene.network.ConnectivityReceiver;
import com.garvivik.onscene.network.GlideImageModule;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DeviceIdentity;
import com.garvivik.onscene.utils.DiagnosticsInfo;

import app.storage.RealmStore;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    private static App instance;
    /**
     * Handler in place before setupCrashlytics; the installed wrapper passes every uncaught
     * exception on to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Written only through setCurrentActivity and null until then; EventManager reads it to show
     * error dialogs.
     */
    private BaseActivity currentActivity;
    private SharedPreferences preferences;

    public static App getInstance() {
        return instance;
    }

    private void setupCrashlytics() {
        // Logs the exception first, then hands it to the previous handler so its behaviour is
        // kept.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashlyticsLogger.logException(e);
                defaultExceptionHandler.uncaughtException(t, e);
            }
        });

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The diagnostics JSON is split by splitMessage with 1000 as the limit argument, and each
        // piece becomes a numbered custom key: three pieces give device0, device1 and device2.
        List<String> messages = CrashlyticsLogger.splitMessage("", DiagnosticsInfo.getDiagnosticsJson(), 1000);
        int index = 0;
        for (String s : messages) {
            FirebaseCrashlytics.getInstance().setCustomKey("device" + index, s);
            index++;
        }
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public synchronized void initGlide() {
        CrashlyticsLogger.logStackTrace();
        Glide.init(this, new GlideBuilder());
        // Without annotation processing no generated module calls GlideImageModule, so it is
        // applied here, right after Glide is built.
        new GlideImageModule().registerComponents(this, Glide.get(this), Glide.get(this).getRegistry());
        CrashlyticsLogger.logStackTrace();
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The preferences file is named after the package and is private to the app; this relies
        // on instance already being set above.
        preferences = getApplicationContext().getSharedPreferences(App.getInstance().getPackageName(), MODE_PRIVATE);
        FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
        CrashlyticsLogger.logStackTrace();
        DeviceIdentity.ensureInitTime();
        setupCrashlytics();
        RealmStore.init();
        initGlide();
        // Sets the default font from assets, names R.attr.fontPath as the per-view font attribute,
        // and turns off Calligraphy's custom view inflation.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/ScaniaSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .disableCustomViewInflation()
                .build());
        // Registered from code for the life of the process to receive connectivity change
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
        CrashlyticsLogger.logStackTrace();
    }
}
