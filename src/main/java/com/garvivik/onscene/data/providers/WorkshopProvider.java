/*
 * Keeps a list of workshops for the user's country, held in Realm and sorted in memory, and
 * refreshes it from the backend at most once a day. requestWorkshops first hands the stored list
 * to the callback, then refreshes the user profile so the country code is current, and only then
 * calls fetchWorkshops. A successful response replaces every stored workshop, reloads and sorts
 * them, and marks the cache key fresh. The RealmStore key in urlTemplate holds both the expiry
 * time and an in-flight flag, which fetchWorkshops, clearCache and the network callbacks all
 * share.
 */
package com.garvivik.onscene.data.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.User;
import app.model.Workshop;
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

public class WorkshopProvider {

    private static WorkshopProvider instance;
    private final Realm realm;
    /**
     * Sorted copy of the stored workshops. It is null after clearCache until the next reload from
     * Realm.
     */
    private volatile List<Workshop> workshops;
    private final RealmStore cache;
    /**
     * Cache key for expiry and the in-flight flag. fetchWorkshops rewrites it per country; for
     * example, country code DE gives "{path}workshop/DE".
     */
    private String urlTemplate = "{path}workshop/{countryCode}";

    private WorkshopProvider() {
        cache = RealmStore.getInstance();
        realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
    }

    /**
     * Reloads from Realm only when memory is empty, so the callback gets whatever is stored, which
     * may be an empty list.
     */
    private void deliverCached(ProviderCallback callback) {
        if (workshops == null || workshops.size() == 0) {
            reloadFromRealm();
        }
        if (callback != null) {
            callback.onCached(workshops);
        }
    }

    /**
     * The profile refresh runs first so fetchWorkshops reads the profile's country code. On a
     * profile error the chain stops and the caller's callback hears nothing further.
     */
    private void refreshFromServer(ProviderCallback callback, boolean loginFlow) {
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object payload) {
                fetchWorkshops(callback, loginFlow);
            }

            @Override
            public void onCached(Object payload) {
                fetchWorkshops(callback, loginFlow);
            }

            @Override
            public void onPending(Object payload) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    public static WorkshopProvider getInstance() {
        if (instance == null) {
            instance = new WorkshopProvider();
        }
        return instance;
    }

    /**
     * Goes to the network only when the one-day window has expired and no request for this key is
     * running. The flag is set before enqueueing and cleared in both outcomes, so overlapping
     * calls skip the network.
     */
    private synchronized void fetchWorkshops(ProviderCallback callback, boolean loginFlow) {
        String countryCode;
        if (UserDataProvider.getInstance().getProfile() != null) {
            countryCode = UserDataProvider.getInstance().getProfile().getCc();
        } else {
            // Without a profile, the device locale's country is used instead.
            countryCode = LocaleUtils.getDefaultLocale().getCountry();
        }
        urlTemplate = "{path}workshop/{countryCode}".replace("{countryCode}", countryCode);
        // 1000*60*60*24 = 86,400,000 ms, one day; it is set again on every call.
        cache.setDuration(urlTemplate, 1000L*60*60*24);
        if (cache.isExpired(urlTemplate) && !cache.getFlag(urlTemplate)) {
            cache.setFlag(urlTemplate, true);
            if (callback != null) {
                // Gives the caller the current list while the request is in flight.
                callback.onPending(workshops);
            }
            Call<List<Workshop>> call = ApiClient.getInstance(User.getSosBase()).getService().getWorkshops(User.getSosPath(), countryCode);
            call.enqueue(new Callback<List<Workshop>>() {
                @Override
                public void onFailure(@NonNull Call<List<Workshop>> call, @NonNull Throwable e) {
                    CrashlyticsLogger.logStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                    cache.setFlag(urlTemplate, false);
                    Bundle bundle = new Bundle();
                    bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                    bundle.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), loginFlow + "");
                    Analytics.logEvent(Analytics.Event.HTTP_GET_WORKSHOPS, bundle);
                }

                @Override
                public void onResponse(@NonNull Call<List<Workshop>> call, @NonNull Response<List<Workshop>> response) {
                    CrashlyticsLogger.logStackTrace();
                    // Only a 200 response with a body counts as success. Any other code reports
                    // onError(null) and leaves the stored list unchanged.
                    if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                        List<Workshop> list = response.body();
                        storeWorkshops(list, callback);
                        // Restarts the one-day expiry window only after the new list is stored.
                        cache.touch(urlTemplate);
                        if (callback != null) {
                            callback.onResult(workshops);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(null);
                        }
                    }
                    cache.setFlag(urlTemplate, false);
                    Bundle bundle = new Bundle();
                    bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), response.code() + "");
                    bundle.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), loginFlow + "");
                    Analytics.logEvent(Analytics.Event.HTTP_GET_WORKSHOPS, bundle);
                }
            });
        }
    }

    /**
     * Update volatile workshops from persistent Realm storage
     */
    private synchronized void reloadFromRealm() {
        // findAll gives Realm results; sortWorkshops then copies them into an ArrayList.
        workshops = realm.where(Workshop.class).findAll();
        sortWorkshops();
    }

    /**
     * Empties memory and Realm and expires the key, so the next fetchWorkshops call goes to the
     * server.
     */
    public synchronized void clearCache() {
        CrashlyticsLogger.logStackTrace();
        workshops = null;
        realm.beginTransaction();
        realm.delete(Workshop.class);
        realm.commitTransaction();
        cache.expire(urlTemplate);
    }

    /**
     * Matches the profile's sisid against the key field. It reports null when there is no profile
     * or when findFirst finds no match.
     */
    public void getCurrentWorkshop(ProviderCallback callback) {
        if (callback != null) {
            if (UserDataProvider.getInstance().getProfile() != null) {
                callback.onCached(realm.where(Workshop.class)
                        .equalTo("key", UserDataProvider.getInstance().getProfile().getSisid())
                        .findFirst());
            } else {
                callback.onCached(null);
            }
        }
    }

    public synchronized void getWorkshops(ProviderCallback callback) {
        requestWorkshops(callback, false);
    }

    /**
     * A non-null callback first gets onCached. It may then get onPending and, after that, onResult
     * or onError if a fetch actually starts.
     */
    public void requestWorkshops(ProviderCallback callback, boolean loginFlow) {
        // cached workshops from realm
        deliverCached(callback);
        // refresh from backend in case cache is expired
        refreshFromServer(callback, loginFlow);
    }

    /**
     * Returns 0 when Realm holds no workshops.
     */
    public synchronized int getWorkshopCount() {
        if (workshops == null || workshops.size() == 0) {
            reloadFromRealm();
        }
        return workshops != null ? workshops.size() : 0;
    }

    /**
     * Orders by city, then by name, using a PRIMARY-strength collator, which ignores case;
     * "berlin" and "Berlin" tie on city, so the name decides. Expects workshops to be non-null.
     */
    public synchronized void sortWorkshops() {
        final Collator collator = Collator.getInstance(LocaleUtils.getDefaultLocale());
        collator.setStrength(Collator.PRIMARY);
        ArrayList<Workshop> list = new ArrayList<>(workshops);
        Collections.sort(list, (a, b) -> {
            int result = collator.compare(a.getCity(), b.getCity());
            if (result != 0) {
                return result;
            } else {
                return collator.compare(a.getName(), b.getName());
            }
        });
        workshops = list;
    }

    /**
     * clearCache runs first, so the new list replaces the old set entirely instead of merging with
     * it.
     */
    public synchronized void storeWorkshops(List<Workshop> list, ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        clearCache();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();
        reloadFromRealm();
    }
}
