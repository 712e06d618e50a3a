/*
 * Data side of the settings screen: reads and writes favourites and the mileage flag in
 * ProviderSettings, fetches workshops through WorkshopProvider, and posts a workshop choice to the
 * backend. A successful choice is followed by a profile refetch and a wipe of stored cases before
 * the caller hears of success. So the caller's onResult means both the profile and the case cache
 * reflect the new workshop. Callbacks passed to selectWorkshop may be null and are checked before
 * use.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.User;
import app.storage.ProviderSettings;
import app.storage.RealmStore;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.ui.screen.activities.main_activity.DefaultMainModel;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsModel extends DefaultMainModel implements SettingsModelContract {

    @Override
    public void loadWorkshops(ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        WorkshopProvider.getInstance().getWorkshops(callback);
    }

    @Override
    public void saveFavourites(List<String> fav) {
        CrashlyticsLogger.logStackTrace();
        // Written under the same key that getFavourites and the adapter's hasFavouriteChanges
        // read, so those comparisons see this list at once.
        ProviderSettings.putValue("KEY_WORKSHOPS_FAVORITES", fav);
    }

    @Override
    public boolean isMileageTracking() {
        return readMileageTrackingState();
    }

    @Override
    public void loadWorkshop(ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        WorkshopProvider.getInstance().getCurrentWorkshop(callback);
    }

    @Override
    public void selectWorkshop(final String sisid, final ProviderCallback callback) {
        CrashlyticsLogger.logValue(sisid);
        // Base URL and path come from the User model; the call is enqueued, so the outcome arrives
        // in the Retrofit callbacks below.
        ApiClient.getInstance(User.getSosBase()).getService().selectWorkshop(User.getSosPath(), sisid)
                .enqueue(new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null) {
                    callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                }
                // Network failures have no HTTP code, so they are logged with the status
                // "not_available".
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_POST_SELECT_WS, bundle);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                CrashlyticsLogger.logStackTrace();
                // Only exactly 200 counts as success; a 204 or any other code reports the same
                // error as a failure.
                if (response.code() == 200) {
                    // ok
                    syncCases(callback);
                } else {
                    if (callback != null) {
                        callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                    }
                }
                Bundle bundle = new Bundle();
                // The code is logged as text, for example "500", under the same event as failures.
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                Analytics.logEvent(Analytics.Event.HTTP_POST_SELECT_WS, bundle);
            }
        });
    }

    @Override
    public List<String> getFavourites() {
        CrashlyticsLogger.logStackTrace();
        return ProviderSettings.getList("KEY_WORKSHOPS_FAVORITES", new ArrayList<>());
    }

    @Override
    public void setMileageTracking(boolean enabled) {
        ProviderSettings.putValue("SETTINGS_MILEAGE_TRACKING_STATE", enabled);
    }

    /**
     * Runs only after a successful selection. Profile fetch errors are reported with the same
     * message as a failed selection, so the caller cannot tell which step failed.
     */
    private void syncCases(ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        // need to update user profile
        UserDataProvider.getInstance().fetchProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logValue(message);
                if (callback != null) {
                    callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                }
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();
                // drop the stored cases
                RealmStore.getInstance().expire("{path}Case/{user}/{key}");
                // Stored and in-memory cases are dropped only after the profile has refreshed, and
                // before success is reported.
                CaseProvider.getInstance().clearCases();
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onCached(Object result) {
            }

            @Override
            public void onPending(Object result) {
            }
        }, false, true);
    }

    /**
     * Static so the flag can be read without a model instance; an unset value reads as false.
     */
    static public boolean readMileageTrackingState() {
        return ProviderSettings.getBoolean("SETTINGS_MILEAGE_TRACKING_STATE", false);
    }
}
