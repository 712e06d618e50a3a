/*
 * Keeps the assistance phone numbers as a sorted in-memory list built from Realm rows, and
 * refreshes them from the server at most once per day. fetchAssistanceNumbersForced first hands
 * the cached list to onCached. When the day-long window kept in RealmStore under contactsPath has
 * expired and no request is in flight, it sets the in-flight flag, calls onPending and enqueues
 * the request. A 200 response wipes the stored rows, merges the new ones, re-sorts, restarts the
 * window and calls onResult; other outcomes call onError and leave the window expired.
 * getPhoneNumber then picks the entry for the profile's country code.
 */
package com.garvivik.onscene.data.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.AssistanceNumber;
import app.model.User;
import app.storage.RealmStore;

import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.LocaleUtils;

import io.realm.Realm;

import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssistanceNumberProvider {

    private static AssistanceNumberProvider instance;
    /**
     * Used only as the RealmStore key for this request's throttle duration, timestamp and
     * in-flight flag; the request itself goes to User.getSosPath().
     */
    private final String contactsPath = "{path}Contacts/AssistanceNumbers";
    /**
     * Null until the first load, then a sorted ArrayList of the Realm rows; read without the lock
     * by fetchAssistanceNumbersForced and its response callback.
     */
    private volatile List<AssistanceNumber> assistanceNumbers;
    private final Realm realm;
    private final RealmStore requestThrottler;

    private AssistanceNumberProvider() {
        requestThrottler = RealmStore.getInstance();
        realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        // 1,000 × 60 × 60 × 24 = 86,400,000 ms, so one day between successful fetches.
        requestThrottler.setDuration(contactsPath, 1_000L * 60 * 60 * 24);
    }

    private synchronized void notifyAssistanceNumbers(ProviderCallback callback) {
        // An empty list counts as unloaded, so each call re-reads Realm while no numbers are
        // stored.
        if (assistanceNumbers == null || (assistanceNumbers != null && assistanceNumbers.size() == 0)) {
            loadFromRealm();
        }

        if (callback != null) {
            callback.onCached(assistanceNumbers);
        }
    }

    public static AssistanceNumberProvider getInstance() {
        if (null == instance) {
            instance = new AssistanceNumberProvider();
        }
        return instance;
    }

    private synchronized void loadFromRealm() {
        assistanceNumbers = realm.where(AssistanceNumber.class).findAll();
        // Replaces the live query result with a sorted ArrayList of the same objects, so rows
        // added to Realm later only appear after the next load.
        sortNumbers();
    }

    /**
     * Clears Realm, then reloads the in-memory list, so it holds no deleted entries.
     */
    public synchronized void clearCache() {
        CrashlyticsLogger.logStackTrace();
        realm.beginTransaction();
        realm.delete(AssistanceNumber.class);
        realm.commitTransaction();
        loadFromRealm();
    }

    /**
     * Scans in sorted order and returns the first entry whose country code equals the profile's cc
     * ignoring case, preferring intPhone over localPhone; an entry with both empty is skipped.
     * Example: cc "de" and an entry "DE" with intPhone "" and localPhone "0800 1" gives "0800 1".
     * Returns null with no profile, no cc or no match, and never reads Realm itself, so the list
     * must already be loaded.
     */
    public synchronized String getPhoneNumber() {

        String countryCode = null;
        if (UserDataProvider.getInstance().getProfile() != null)
            countryCode = UserDataProvider.getInstance().getProfile().getCc();

        if (assistanceNumbers != null && countryCode != null) {
            for (final AssistanceNumber number : assistanceNumbers) {
                if (number != null) {
                    if (countryCode.equalsIgnoreCase(number.getCountryCode())) {
                        if (number.getIntPhone() != null && !number.getIntPhone().isEmpty()) {
                            return number.getIntPhone();
                        } else if (number.getLocalPhone() != null && !number.getLocalPhone().isEmpty()) {
                            return number.getLocalPhone();
                        }
                    }
                }
            }
        }
        return null;
    }

    public synchronized String getPhoneNumberWithoutSpaces() {
        String number = getPhoneNumber();
        if (number != null) {
            // Removes only plain spaces: "+49 89 12" becomes "+498912", while tabs or other
            // whitespace stay.
            number = number.replaceAll(" ", "");
        }
        return number;
    }

    public synchronized boolean hasPhoneNumber() {
        String number = getPhoneNumber();
        return number != null && !number.isEmpty();
    }

    public synchronized void fetchAssistanceNumbers(ProviderCallback callback) {
        // isLogin only sets the LOGIN_FLOW analytics value; it does not bypass the throttle.
        fetchAssistanceNumbersForced(callback, false);
    }

    public void fetchAssistanceNumbersForced(final ProviderCallback callback, final boolean isLogin) {
        // Local
        notifyAssistanceNumbers(callback);

        // Remote
        if (requestThrottler.isExpired(contactsPath) && !requestThrottler.getFlag(contactsPath)) {
            // Set before enqueueing so calls made while the request is pending skip the network;
            // both callbacks clear it again.
            requestThrottler.setFlag(contactsPath, true);
            if (callback != null) {
                callback.onPending(assistanceNumbers);
            }
            ApiClient.getInstance(User.getSosBase()).getService().getAssistanceNumbers(User.getSosPath()).enqueue(new Callback<List<AssistanceNumber>>() {
                @Override
                public void onResponse(@NonNull Call<List<AssistanceNumber>> call, @NonNull Response<List<AssistanceNumber>> response) {
                    CrashlyticsLogger.logStackTrace();
                    if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                        List<AssistanceNumber> numbers = response.body();
                        // Wiping before merging drops entries the server no longer returns; an
                        // empty 200 body leaves the cache empty but still restarts the day-long
                        // window.
                        clearCache();
                        saveNumbers(numbers, callback);
                        // Only success restarts the window; errors leave it expired, so the next
                        // fetch retries at once.
                        requestThrottler.touch(contactsPath);

                        if (callback != null) {
                            callback.onResult(assistanceNumbers);
                        }
                    } else {
                        if (callback != null) {
                            // A non-200 status or missing body reports a null message, while a
                            // transport failure below passes the throwable's message.
                            callback.onError(null);
                        }
                    }
                    requestThrottler.setFlag(contactsPath, false);
                    Bundle b = new Bundle();
                    b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                    b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLogin);
                    Analytics.logEvent(Analytics.Event.HTTP_GET_AC_NUMBERS, b);
                }

                @Override
                public void onFailure(@NonNull Call<List<AssistanceNumber>> call, @NonNull Throwable t) {
                    CrashlyticsLogger.logStackTrace();
                    if (callback != null) {
                        callback.onError(t.getMessage());
                    }
                    requestThrottler.setFlag(contactsPath, false);
                    Bundle b = new Bundle();
                    b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                    b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLogin);
                    Analytics.logEvent(Analytics.Event.HTTP_GET_AC_NUMBERS, b);
                }
            });
        }
    }

    public synchronized int getCount() {
        if (assistanceNumbers == null || (assistanceNumbers != null && assistanceNumbers.size() == 0)) {
            loadFromRealm();
        }
        if (assistanceNumbers != null) {
            return assistanceNumbers.size();
        } else {
            return 0;
        }
    }

    public synchronized void sortNumbers() {
        final Collator collator = Collator.getInstance(LocaleUtils.getDefaultLocale());
        // PRIMARY strength ignores case and accents, so "de" and "DE" tie and the order falls back
        // to responsibleACCenter.
        collator.setStrength(Collator.PRIMARY);
        List<AssistanceNumber> tempToSort = new ArrayList<>(assistanceNumbers);
        Collections.sort(tempToSort, (final AssistanceNumber first, final AssistanceNumber second) -> {
            int val = collator.compare(first.getCountryCode(), second.getCountryCode());
            if (val != 0) {
                return val;
            } else {
                return collator.compare(first.getResponsibleACCenter(), second.getResponsibleACCenter());
            }
        });

        assistanceNumbers = tempToSort;
    }

    /**
     * A null or empty list changes nothing; otherwise each entry goes through copyToRealmOrUpdate,
     * which overwrites a stored row with the same primary key, and the list is then reloaded and
     * re-sorted.
     */
    public synchronized void saveNumbers(List<AssistanceNumber> numbers, ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();

        // Init cache
        if (assistanceNumbers == null) {
            loadFromRealm();
        }

        if (numbers != null && numbers.size() != 0) {
            // Save -> Merge
            realm.beginTransaction();
            for (AssistanceNumber number : numbers) {
                realm.copyToRealmOrUpdate(number);
            }
            realm.commitTransaction();

            loadFromRealm();
        }
    }
}
