package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The real one needs
 * a configured FirebaseApp and uploads reports to Google's servers; this one uploads nothing and
 * writes the custom keys it is given to the device log (tag "Crashlytics") while collection is on.
 */
public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /**
     * Kept only in memory for this process; the library saves this setting so it still holds after
     * the app restarts.
     */
    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        if (collectionEnabled) {
            Log.d("Crashlytics", key + "=" + value);
        }
    }
}
