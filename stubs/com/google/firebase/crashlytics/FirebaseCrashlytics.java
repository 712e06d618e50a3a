package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The real one needs
 * a configured FirebaseApp and uploads reports to Google's servers; this one uploads nothing and
 * keeps the custom keys in memory.
 */
public final class FirebaseCrashlytics {

    /**
     * Crashlytics keeps at most 64 custom keys; a new key past that is dropped, an existing one
     * is still updated.
     */
    private static final int MAX_CUSTOM_KEYS = 64;

    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        if (customKeys.containsKey(key) || customKeys.size() < MAX_CUSTOM_KEYS) {
            customKeys.put(key, value);
        }
    }

    /**
     * A copy of the custom keys, in the order they were first set.
     */
    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }
}
