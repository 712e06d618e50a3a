/*
 * Reads and writes string settings as Preference rows in Realm; each read or write method is
 * synchronized on the singleton and runs on the caller's thread. put, get and remove build the
 * per-user key themselves. putValue and getValue use the key unchanged when userGlobal is true and
 * otherwise forward to put and get. Writes use copyToRealmOrUpdate, so writing a stored key
 * replaces its value.
 */
package com.garvivik.onscene.data.providers;

import app.model.Preference;
import app.storage.RealmStore;

import com.garvivik.onscene.utils.CrashlyticsLogger;

import io.realm.Realm;

/**
 * String preferences in Realm. Keys are prefixed with the current user name and a dot unless
 * userGlobal is set. Without a profile the prefix is empty, e.g. "theme" is stored as ".theme".
 */
public class KeyValueStore {
    private static KeyValueStore instance;
    private Realm realm;

    private KeyValueStore() {
        realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
    }

    /**
     * The prefix follows whoever is signed in at call time: put("theme", "dark") before login
     * stores ".theme", and after login as "u1" get("theme") looks up "u1.theme" and finds nothing.
     */
    private String currentUserName() {
        return UserDataProvider.getInstance().getProfile() != null && UserDataProvider.getInstance().getProfile().getUserName() != null
                ? UserDataProvider.getInstance().getProfile().getUserName() : "";
    }

    public static KeyValueStore getInstance() {
        if (null == instance) {
            instance = new KeyValueStore();
        }
        return instance;
    }

    /**
     * Removes the current user's entry, under the same user prefix as put and get.
     */
    public synchronized void remove(String key) {
        // Logs the key as passed, before the prefix is added.
        CrashlyticsLogger.logValue(key);
        key = currentUserName() + "." + key;
        realm.beginTransaction();
        // Deletes every row with that key, and does nothing when none exists.
        realm.where(Preference.class).equalTo("key", key).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public synchronized String get(String key) {
        key = currentUserName() + "." + key;
        Preference pref = realm.where(Preference.class).equalTo("key", key).findFirst();
        return pref != null ? pref.getValue() : null;
    }

    public synchronized String getValue(String key, boolean userGlobal) {
        String value = null;
        if (userGlobal) {
            // No prefix here, so the global key "theme" and the profile-less ".theme" are separate
            // rows.
            Preference pref = realm.where(Preference.class).equalTo("key", key).findFirst();
            value = pref != null ? pref.getValue() : null;
        } else {
            value = get(key);
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        String userKey = currentUserName() + "." + key;
        Preference preference = new Preference();
        preference.setKey(userKey);
        preference.setValue(value);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(preference);
        realm.commitTransaction();
    }

    public synchronized void putValue(String key, String value, boolean userGlobal) {
        if (userGlobal) {
            Preference preference = new Preference();
            preference.setKey(key);
            preference.setValue(value);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(preference);
            realm.commitTransaction();
        } else {
            put(key, value);
        }
    }
}
