package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The real one needs a
 * configured FirebaseApp and Google's servers; this one sends nothing and writes the events it is
 * given to the device log (tag "Analytics") while collection is on.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Logs any name and params as given; the library checks event names and drops the ones it does
     * not accept.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.d("Analytics", name + " " + params);
        }
    }
}
