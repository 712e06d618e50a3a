/*
 * Holds the most recent arrival estimate for a case, in memory only. fetchEta enqueues a request
 * with the current and breakdown coordinates plus case and user data, stores a 200 body in lastEta
 * and passes it to onResult. notifyEta replays the stored value, and clear drops it, as
 * UserDataProvider.clearSession does. There is no throttling, so each fetchEta call sends a
 * request.
 */
package com.garvivik.onscene.data.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.progress.EtaResult;
import app.model.User;

import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EtaProvider {
    private static EtaProvider instance;
    /**
     * Null until the first successful fetch and again after clear.
     */
    private EtaResult lastEta;

    private EtaProvider() {
    }

    public static EtaProvider getInstance() {
        if (null == instance) {
            instance = new EtaProvider();
        }
        return instance;
    }

    public void clear() {
        lastEta = null;
    }

    /**
     * Unlike fetchEta, callback is not null-checked here, so callers must pass one; with nothing
     * stored it gets onError(null).
     */
    public void notifyEta(ProviderCallback callback) {
        if (lastEta != null) {
            callback.onResult(lastEta);
        } else {
            callback.onError(null);
        }
    }


    /**
     * Overlapping calls each enqueue their own request, so whichever response arrives last sets
     * lastEta.
     */
    public void fetchEta(String currentLatitude, String currentLongitude, String breakdownLatitude, String breakdownLongitude, String caseNumber, String userName, String entryId,
                         String token, final ProviderCallback callback) {
        ApiClient.getInstance(User.getEtaBase()).getService()
                .getEstimatedEta(User.getEtaPath(), currentLatitude,
                        currentLongitude,
                        breakdownLatitude,
                        breakdownLongitude,
                        caseNumber,
                        userName,
                        entryId,
                        token)
                .enqueue(new Callback<EtaResult>() {
                    @Override
                    public void onResponse(@NonNull Call<EtaResult> call, @NonNull Response<EtaResult> response) {
                        CrashlyticsLogger.logStackTrace();
                        // A non-200 or empty response calls onError(null), and lastEta keeps its
                        // previous value.
                        if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                            // Stored before onResult so a notifyEta made from inside the callback
                            // already sees the new value.
                            lastEta = response.body();
                            if (callback != null) {
                                callback.onResult(lastEta);
                            }
                        } else if (callback != null) {
                            callback.onError(null);
                        }
                        Bundle b = new Bundle();
                        b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                        Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_ESTIMATED_ETA, b);
                    }

                    @Override
                    public void onFailure(@NonNull Call<EtaResult> call, @NonNull Throwable t) {
                        CrashlyticsLogger.logStackTrace();
                        if (callback != null) {
                            callback.onError(t.getMessage());
                        }
                        Bundle b = new Bundle();
                        // Transport failures carry no status code, so the event records
                        // "not_available".
                        b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                        Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_ESTIMATED_ETA, b);
                    }
                });
    }
}
