/*
 * Coordinates posting locally stored case events to the backend and starting the service that
 * retries them. postEvents gathers a case's offline events and sends them with Retrofit.
 * handleResponse then marks events as confirmed or deletes them according to the returned case
 * status, and always calls startSyncIfNeeded to start EventService while events remain. Per-case
 * listeners live in one map and are told about changes on the main thread, and each Realm write
 * opens, changes and closes its own instance inside a synchronized method.
 */
package com.garvivik.onscene.data.events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.navigation.FragmentNavigator;
import app.navigation.Navigator;
import app.storage.RealmStore;

import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.network.requests.CaseUpdateRequest;
import com.garvivik.onscene.network.responses.EventsResponse;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import app.model.User;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventManager {

    private static EventManager instance;
    /**
     * One Intent is reused for every start request; only its FORCE_RESTART extra changes between
     * calls.
     */
    private volatile Intent serviceIntent;
    /**
     * Maps a case entryId to its listeners; a key exists only while its list holds at least one
     * listener, since removeListener drops emptied lists.
     */
    private final HashMap<String, List<ProviderCallback>> listeners = new HashMap<>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }

        return instance;
    }

    public void startSyncIfNeeded() {

        startEventService(false);
    }

    /**
     * Does nothing while the navigator's current tag is "LOGIN", or when no events are pending and
     * the service is not running. With forceRestart true and cases pending, EventService schedules
     * its next run at once instead of after a minute.
     */
    public void startEventService(boolean forceRestart) {
        CrashlyticsLogger.logValue("forceRestart=" + forceRestart);
        Navigator fragmentNavigator = FragmentNavigator.getInstance();
        if (fragmentNavigator != null) {
            CrashlyticsLogger.logValue("currentTag=" + fragmentNavigator.getCurrentTag());
            if ("LOGIN".equals(fragmentNavigator.getCurrentTag())) {
                CrashlyticsLogger.logStackTrace();
                return;
            }
        }
        CrashlyticsLogger.logValue("isHaveUnsynchronizedOfflineEvents=" + CaseProvider.getInstance().hasPendingEvents());
        CrashlyticsLogger.logValue("isRunning=" + EventService.isRunning());
        // The isRunning check still delivers a command to a running service after the last pending
        // event is gone, so it can see the empty set and stop itself.
        if (CaseProvider.getInstance().hasPendingEvents() || EventService.isRunning()) {

            if (serviceIntent == null) {
                serviceIntent = new Intent(App.getInstance().getApplicationContext(), EventService.class);
            }
            serviceIntent.putExtra("FORCE_RESTART", forceRestart);
            // From Android O the service is started with startForegroundService, which obliges it
            // to call startForeground; EventService.onCreate does that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CrashlyticsLogger.logValue("startForegroundService");
                App.getInstance().getApplicationContext().startForegroundService(serviceIntent);
            } else {

                CrashlyticsLogger.logValue("startService");
                App.getInstance().getApplicationContext().startService(serviceIntent);
            }
        }
    }

    /**
     * A listener already registered for this entryId, judged by equals through contains, is not
     * added twice.
     */
    public void addListener(String entryId, ProviderCallback listener) {

        List<ProviderCallback> listenerList = listeners.get(entryId);
        if (listenerList == null) {

            listenerList = new ArrayList<>();
        }
        if (!listenerList.contains(listener)) {

            listenerList.add(listener);
        }

        listeners.put(entryId, listenerList);
    }

    /**
     * Removing the last listener drops the key, so getListeners then returns null for it; an
     * unknown entryId changes nothing.
     */
    public void removeListener(String entryId, ProviderCallback listener) {

        List<ProviderCallback> listenerList = listeners.get(entryId);
        if (listenerList != null) {
            listenerList.remove(listener);
        }

        if (listenerList == null || listenerList.isEmpty()) {

            listeners.remove(entryId);
        } else {

            listeners.put(entryId, listenerList);
        }
    }

    /**
     * Picks one branch by the status string. Another user, or a closed or deleted case, removes
     * this case's local events and shows a dialog with the case number. SESFAIL marks events, then
     * deletes and shows a dialog. OK only marks events, and any other status changes nothing
     * before the final startSyncIfNeeded.
     */
    private void handleResponse(final String entryId, final List<Event> eventsInPost, final EventsResponse response) {

        CrashlyticsLogger.logValue(response.getCaseStatus());

        final boolean isSesFail = EventsResponse.CaseStatus.SESFAIL.getValue().equals(response.getCaseStatus());
        final boolean isOk = EventsResponse.CaseStatus.OK.getValue().equals(response.getCaseStatus());
        final boolean isClosedOrDeleted = EventsResponse.CaseStatus.CASE_CLOSED_OR_DELETED.getValue().equals(response.getCaseStatus());
        final boolean isOtherUser = EventsResponse.CaseStatus.CASE_HAVE_ANOTHER_USER.getValue().equals(response.getCaseStatus());

        if (isOtherUser) {

            deleteLocalEventsForCase(entryId);
            App.getInstance().getCurrentActivity().showMessageDialog(ResourceUtils.getFormattedString(R.string.error_backend_case_have_another_user, CaseProvider.getInstance().findCaseByEntryId(entryId).getCaseNo()), true);
        } else if (isClosedOrDeleted) {

            deleteLocalEventsForCase(entryId);
            App.getInstance().getCurrentActivity().showMessageDialog(ResourceUtils.getFormattedString(R.string.error_backend_case_closed_or_deleted, CaseProvider.getInstance().findCaseByEntryId(entryId).getCaseNo()), true);
        } else if (isSesFail) {

            // Marking comes first so events turned to BACKEND survive the delete that follows,
            // which removes LOCAL events only.
            markUnconfirmedEvents(entryId, eventsInPost, response);
            deleteLocalEventsForCase(entryId);

            App.getInstance().getCurrentActivity().showMessageDialog(ResourceUtils.getFormattedString(R.string.error_backend_case_ses_fail, CaseProvider.getInstance().findCaseByEntryId(entryId).getCaseNo()), true);
        } else if (isOk) {

            markUnconfirmedEvents(entryId, eventsInPost, response);
        }
        startSyncIfNeeded();
    }

    /**
     * Turns every LOCAL event with this entryId and code into BACKEND in one transaction; the
     * instance lock also serialises it with both delete methods.
     */
    private synchronized void markEventsAsBackend(final String entryId, final String code) {

        CrashlyticsLogger.logValue(entryId);
        Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        realm.beginTransaction();
        RealmResults<Event> localEvents = realm.where(Event.class)
                .equalTo("entryId", entryId)
                .equalTo("code", code)
                .equalTo("status", Event.Status.LOCAL.getValue())
                .findAll();
        localEvents.setInt("status", Event.Status.BACKEND.getValue());
        realm.commitTransaction();
        realm.close();
    }

    /**
     * If any failed event is POST_CA, the caller gets onError. Otherwise, a null list included, it
     * gets onResult with the current case, so the failure is not reported.
     */
    private void notifyPostFailure(final String entryId, final String errorDescription, final List<Event> eventsInPost, final ProviderCallback callback) {

        if (callback != null) {

            boolean givesNoRollback = false;

            for (Event event : eventsInPost != null ? eventsInPost : new ArrayList<Event>()) {
                if (Event.Code.POST_CA.getLabel().equals(event.getCode())) {

                    givesNoRollback = true;
                    break;
                }
            }

            if (givesNoRollback) {
                callback.onError(errorDescription);
            } else {

                callback.onResult(CaseProvider.getInstance().findCaseByEntryId(entryId));
            }

        }
    }

    /**
     * For each valid posted event, looks for a result with the same code whose status is not
     * BACKEND; if one exists, local events of that code stay as they are, otherwise they are
     * marked BACKEND. For example, posted A and B with results A (not BACKEND) and B (BACKEND)
     * leave A and mark B; a code absent from the results is also marked. A null result list marks
     * nothing.
     */
    private void markUnconfirmedEvents(final String entryId, final List<Event> eventsInPost, final EventsResponse response) {
        List<Event> backendEvents = response.getEventResults();
        if (backendEvents != null) {
            for (Event requestEvent : eventsInPost) {

                // A Realm object that was deleted in the meantime, or whose Realm was closed, is
                // no longer valid, so such events are skipped before their fields are read.
                if (requestEvent == null || !requestEvent.isValid()) {

                    continue;
                }

                final String eventName = requestEvent.getCode();
                boolean isBackendSucceed = false;
                for (Event backendEvent : backendEvents) {

                    if (backendEvent == null || !backendEvent.isValid()) {

                        continue;
                    }

                    if (eventName.equals(backendEvent.getCode())) {

                        if (backendEvent.getStatus() != Event.Status.BACKEND.getValue()) {
                            isBackendSucceed = true;
                            break;
                        }
                    }
                }
                if (!isBackendSucceed) {

                    markEventsAsBackend(entryId, eventName);
                }
            }
        }
    }

    /**
     * Package-private so EventService can reach a case's listeners; returns the list held in the
     * map itself, or null.
     */
    List<ProviderCallback> getListeners(String entryId) {

        return listeners.get(entryId);
    }

    /**
     * The work runs later on the main thread; for each registered entryId the case is looked up
     * again, so every listener gets its stored state through onCached.
     */
    synchronized void notifyListenersUpdated() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (String entryId : listeners.keySet()) {
                        List<ProviderCallback> listenerList = listeners
                                .get(entryId);
                        if (listenerList != null) {
                            for (ProviderCallback listener : listenerList) {
                                if (listener != null) {

                                    listener.onCached(CaseProvider.getInstance().findCaseByEntryId(entryId));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes the LOCAL events of all cases in one transaction, except those with codes SAVE_VI
     * and SAVE_TOW; EventService.stopSync calls it.
     */
    synchronized void deleteAllLocalEvents() {

        CrashlyticsLogger.logStackTrace();
        Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        realm.beginTransaction();
        RealmResults<Event> results = realm.where(Event.class)
                .equalTo("status", Event.Status.LOCAL.getValue())
                .notEqualTo("code", Event.Code.SAVE_VI.getLabel())
                .notEqualTo("code", Event.Code.SAVE_TOW.getLabel())
                .findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Same filter as deleteAllLocalEvents, limited to one entryId; events already marked BACKEND
     * are untouched.
     */
    synchronized private void deleteLocalEventsForCase(final String entryId) {

        CrashlyticsLogger.logValue(entryId);
        Realm realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        realm.beginTransaction();
        RealmResults<Event> results = realm.where(Event.class)
                .equalTo("entryId", entryId)
                .equalTo("status", Event.Status.LOCAL.getValue())
                .notEqualTo("code", Event.Code.SAVE_VI.getLabel())
                .notEqualTo("code", Event.Code.SAVE_TOW.getLabel())
                .findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Checks profile and case, merges events, checks ownership, answers the callback, then sends
     * the request and handles the reply asynchronously. A successful post can give onResult twice:
     * once before the request and once after the case is fetched again.
     */
    public void postEvents(final String entryId, final List<Event> eventsForPosting, final ProviderCallback callback) {

        CrashlyticsLogger.logValue("id=" + entryId);

        final User user = UserDataProvider.getInstance().getProfile();
        if (user == null) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        }

        Case c = CaseProvider.getInstance().findCaseByEntryId(entryId);
        if (c == null) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        }

        // Appends each event from eventsForPosting that this list does not already contain, judged
        // by equals; the list returned by getOfflineEventsForPosting receives the additions.
        List<Event> eventsInPost = c.getOfflineEventsForPosting();
        if (eventsForPosting != null) {

            for (Event event : eventsForPosting) {
                if (!eventsInPost.contains(event)) {
                    eventsInPost.add(event);
                }
            }
        }
        CrashlyticsLogger.logValue("eventsForPosting=" + eventsInPost);

        if (eventsInPost == null || eventsInPost.isEmpty()) {
            return;
        }

        final boolean isOwner = c.isCurrentUserIsOwner();
        // A non-owner may post only a single POST_CA event; two events, or one event with another
        // code, give the alien-case error.
        final boolean isOnlyPostCa = eventsInPost.size() == 1
                && eventsInPost.get(0) != null
                && Event.Code.POST_CA.getLabel().equals(eventsInPost.get(0).getCode());

        if (!isOwner && !isOnlyPostCa) {

            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_alien_case));
            }
            return;
        }

        // For owners, removePostCaEvents passes eventsForPosting without POST_CA events to
        // CaseProvider.updateEvents and may call callback.onCached(null); the case is then looked
        // up again. The request below still carries eventsInPost as merged above.
        if (isOwner) {

            removePostCaEvents(entryId, eventsForPosting, callback);
            c = CaseProvider.getInstance().findCaseByEntryId(entryId);
        }

        final Case caseToPost = c;
        final CaseUpdateRequest request = new CaseUpdateRequest(caseToPost, user).setEvents(eventsInPost);
        CrashlyticsLogger.logValue("eventsRequest=" + request);

        // The callback is answered before the network call: a non-owner POST_CA post gets
        // onPending(null), and any other post gets onResult with the case.
        if (callback != null) {

            if (isOnlyPostCa && !isOwner) {

                callback.onPending(null);
            } else {

                callback.onResult(caseToPost);
            }
        }

        // Builds the event code list for analytics: codes A and B give "A, B, ", which the trim
        // turns into "A, B"; no events leave it empty.
        String eventTypes = "";
        for (Event event : request.getEvents()) {
            eventTypes += event.getCode() + ", ";
        }
        if (eventTypes.endsWith(", ")) {
            eventTypes = eventTypes.substring(0, eventTypes.lastIndexOf(", "));
        }
        final String theEventTypes = eventTypes;

        Call<EventsResponse> call = ApiClient.getInstance(user.getSosBase())
                .getService()
                .postCaseEvents(user.getSosPath(), request);

        call.enqueue(new Callback<EventsResponse>() {
            @Override
            public void onResponse(@NonNull Call<EventsResponse> call, @NonNull Response<EventsResponse> response) {
                CrashlyticsLogger.logStackTrace();
                // Only HTTP 200 with a body counts as a reply; every other code, other 2xx
                // included, takes the failure path.
                if (response.code() == HttpURLConnection.HTTP_OK
                        && response.body() != null) {
                    EventsResponse eventsResponse = response.body();
                    CrashlyticsLogger.logValue(eventsResponse);

                    handleResponse(entryId, eventsInPost, eventsResponse);

                    if (callback != null) {
                        notifyListenersUpdated();

                        // Only the {CaseNo} placeholder is replaced; {path}, {user} and {key} stay
                        // literal in the key passed to expire.
                        final String caseInfoPath = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo".replace("{CaseNo}", caseToPost.getCaseNo());
                        RealmStore.getInstance().expire(caseInfoPath);
                        CaseProvider.getInstance().fetchCase(entryId, false, new ProviderCallback() {

                            @Override
                            public void onPending(Object object) {

                            }

                            @Override
                            public void onResult(Object object) {
                                callback.onResult(object);
                                notifyListenersUpdated();
                            }

                            @Override
                            public void onCached(Object object) {

                            }

                            @Override
                            public void onError(String errorDescription) {

                                // Fetch errors reach the caller with a null description.
                                callback.onError(null);
                            }
                        });
                    }
                } else {
                    startSyncIfNeeded();
                    // The caller's eventsForPosting, not the merged list, decides between onError
                    // and onResult here.
                    notifyPostFailure(entryId, ResourceUtils.getString(R.string.error_backend_common), eventsForPosting, callback);
                }

                Bundle params = new Bundle();
                params.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                params.putString(Analytics.EventParam.EVENT_TYPES.getKey(), theEventTypes);
                Analytics.logEvent(Analytics.Event.HTTP_POST_CASE_EVENTS, params);
            }

            @Override
            public void onFailure(@NonNull Call<EventsResponse> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                startSyncIfNeeded();
                notifyPostFailure(entryId, ResourceUtils.getString(R.string.error_backend_common), eventsForPosting, callback);

                Bundle params = new Bundle();
                // A failed call has no HTTP status, so "not_available" is recorded instead.
                params.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                params.putString(Analytics.EventParam.EVENT_TYPES.getKey(), theEventTypes);
                Analytics.logEvent(Analytics.Event.HTTP_POST_CASE_EVENTS, params);
            }
        });
    }

    /**
     * Reports an error when the case is missing or not owned by the current user, and does nothing
     * for a null or empty list. Otherwise it passes the list without POST_CA events to
     * CaseProvider.updateEvents and calls onCached(null).
     */
    public void removePostCaEvents(final String entryId, final List<Event> eventsForPosting, final ProviderCallback callback) {

        CrashlyticsLogger.logValue("id=" + entryId + ", events=" + eventsForPosting);

        Case c = CaseProvider.getInstance().findCaseByEntryId(entryId);
        if (c == null) {

            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        } else if (!c.isCurrentUserIsOwner()) {

            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_alien_case));
            }
            return;
        }

        if (eventsForPosting == null || eventsForPosting.size() == 0) {
            return;
        } else {
            List<Event> eventsInPost = new ArrayList<>();
            for (Event event : eventsForPosting) {
                if (!Event.Code.POST_CA.getLabel().equals(event.getCode())) {
                    eventsInPost.add(event);
                }
            }
            CaseProvider.getInstance().updateEvents(entryId, eventsInPost);
            if (callback != null) {
                callback.onCached(null);
            }
        }
    }
}
