/*
 * Implements the details data calls: fetching and event posting go straight to CaseProvider and
 * EventManager, while takeOverCase runs its own request. Take-over looks up the known case and the
 * user profile, calls the take-over endpoint, and checks that the returned case holds a
 * backend-status event matching a locally built POST_CA event. Only then does it expire a stored
 * entry, fetch the case again and recheck the same event before reporting success; every other
 * path ends in onError.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.User;
import app.storage.RealmStore;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsModelImpl implements DetailsModel {
    @Override
    public void takeOverCase(String id, final ProviderCallback callback) {
        // The case must already be known to CaseProvider; an unknown id fails at once, before any
        // request.
        final Case item = CaseProvider.getInstance().findCaseByEntryId(id);
        CrashlyticsLogger.logValue("id=" + id + ", item=" + item);
        if (item == null) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        } else {
            // onPending fires with the local case before the profile check, so a caller can get
            // onPending followed by onError.
            if (callback != null) {
                callback.onPending(item);
            }
        }

        // Without a profile there is no user name or key for the request, so the call stops here.
        final User user = UserDataProvider.getInstance().getProfile();
        if (user == null) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        }

        final String userFullName = user.getFullName();
        final String userId = user.getUserName();

        // Eleven params with the full name second and the user id last; this event is not sent
        // here, it is only the pattern looked for in the server's answer.
        final Event event = new Event(id, Event.Code.POST_CA)
                .addParam("")
                .addParam(userFullName)
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam(userId);

        final List<Event> events = new ArrayList<>();
        events.add(event);

        // Case number, user name and base64 key come from the local case and the profile; the call
        // is queued asynchronously and answers on the callbacks below.
        ApiClient.getInstance(User.getSosBase()).getService().getCaseTakeOver(
                User.getSosPath(),
                item.getCaseNo(),
                user.getUserName(),
                user.getBase64UserKey()
        ).enqueue(new Callback<Case>() {
            // A network failure has no status code, so analytics records not_available.
            @Override
            public void onFailure(@NonNull Call<Case> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null) {
                    callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                }
                final Bundle bundle = new Bundle();
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_TAKE_OVER, bundle);
            }

            @Override
            public void onResponse(@NonNull Call<Case> call, @NonNull Response<Case> response) {
                CrashlyticsLogger.logStackTrace();
                // Only HTTP 200 counts; any other status, and a 200 with an empty body, ends in
                // onError.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    final Case returnedCase = response.body();
                    if (returnedCase == null) {
                        if (callback != null) {
                            callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                        }
                    } else {
                        Event eventExpected, eventIncome;
                        boolean success = true;
                        // Every expected event must come back with backend status; one missing
                        // event, or one with another status, fails the whole take-over.
                        for (int e = 0; e < events.size(); e++) {
                            eventExpected = events.get(e);
                            CrashlyticsLogger.logValue("eventExpected=" + eventExpected);
                            eventIncome = returnedCase.getEventByCodeNameAndFlag(eventExpected.getCode(), eventExpected.getFlagFromParams());
                            CrashlyticsLogger.logValue("eventIncome=" + eventIncome);
                            if (eventIncome == null || eventIncome.getStatus() != Event.Status.BACKEND.getValue()) {
                                success = false;
                            }
                        }
                        CrashlyticsLogger.logValue("success=" + success);
                        if (success) {
                            // The case number fills the template, so case number 123 gives
                            // {path}Case/{user}/{key}/123/GetCaseInfo; that key is expired before
                            // the fetch below.
                            final String key = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo".replace("{CaseNo}", returnedCase.getCaseNo());
                            RealmStore.getInstance().expire(key);
                            // A second check on the refetched case decides the final result, so
                            // success needs the event on both the take-over reply and the
                            // refetched case.
                            CaseProvider.getInstance().fetchCase(id, false, new ProviderCallback() {
                                @Override
                                public void onResult(Object data) {
                                    // data is cast and wrapped only for the check;
                                    // callback.onResult later receives the original data object.
                                    final Case item = new Case((Case) data);
                                    CrashlyticsLogger.logValue("item=" + item);
                                    Event eventExpected, eventIncome;
                                    boolean success = true;
                                    for (int e = 0; e < events.size(); e++) {
                                        eventExpected = events.get(e);
                                        CrashlyticsLogger.logValue("eventExpected=" + eventExpected);
                                        eventIncome = item.getEventByCodeNameAndFlag(eventExpected.getCode(), eventExpected.getFlagFromParams());
                                        CrashlyticsLogger.logValue("eventIncome=" + eventIncome);
                                        if (eventIncome == null || eventIncome.getStatus() != Event.Status.BACKEND.getValue()) {
                                            success = false;
                                        }
                                    }
                                    CrashlyticsLogger.logValue("success=" + success);
                                    if (callback != null) {
                                        if (success) {
                                            callback.onResult(data);
                                        } else {
                                            callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                                        }
                                    }
                                }

                                // Cached and pending reports are ignored, so only onResult or
                                // onError finish the take-over.
                                @Override
                                public void onCached(Object data) {

                                }

                                @Override
                                public void onPending(Object data) {

                                }

                                // A failed refetch reports the get-case message rather than the
                                // post-events one.
                                @Override
                                public void onError(String error) {
                                    if (callback != null) {
                                        callback.onError(ResourceUtils.getString(R.string.error_backend_get_case));
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                    }
                }
                // Every HTTP answer, success or not, logs its status code to analytics after the
                // callback has run.
                final Bundle bundle = new Bundle();
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_TAKE_OVER, bundle);
            }
        });
    }

    /**
     * Both remaining methods pass the callback to a provider unchanged, so every report the caller
     * gets comes from that provider.
     */
    @Override
    public void fetchCase(String id, ProviderCallback callback) {
        CaseProvider.getInstance().loadCaseDetails(id, callback);
    }

    @Override
    public void postEvents(String id, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(id, events, callback);
    }
}
