/*
 * Keeps the user's cases in a Realm database and in a sorted in-memory list, and fills both from a
 * backend through Retrofit calls. Each network path first asks UserDataProvider to refresh the
 * profile and continues only when that answers with onResult or onCached. It then checks a
 * RealmStore entry keyed by a template string: a call goes out only when that entry is expired and
 * its in-flight flag is clear, and the flag is set before the call and cleared when the call
 * answers or fails. Responses are written to Realm by saveCases or storeDocuments, which then
 * rebuild the list through reloadCases so that lookups such as findCaseByEntryId see the new rows.
 * Callers hear back through ProviderCallback: onCached for local data, onPending when a request
 * starts, and onResult or onError when it ends.
 */
package com.garvivik.onscene.data.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.LocaleUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import app.model.User;
import app.model.progress.VehicleRecord;
import app.storage.RealmStore;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data provider for cases
 *
 */
public class CaseProvider {

    /**
     * Single shared provider, created on the first getInstance call.
     */
    private static CaseProvider instance;

    /**
     * Realm instance opened once in the constructor; every query and transaction of this provider
     * goes through it.
     */
    private final Realm realm;
    /**
     * Holds per-template expiry durations and in-flight flags; the template strings used below are
     * only keys into it.
     */
    private final RealmStore cacheManager = RealmStore.getInstance();
    /**
     * Sorted snapshot of all Case rows, rebuilt by reloadCases. It is null before the first load
     * and right after clearCases or clearOnlineCases, so every reader checks for null. Being
     * volatile, a new list reference is seen by other threads.
     */
    private volatile List<Case> cases;

    private CaseProvider() {
        realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());

        cacheManager.setDuration("{path}Case/{user}/{key}", 60000L);
    }

    /**
     * Starts a case detail load for an entry id. Both profile answers lead to fetchCaseDetails; a
     * profile error is only logged, so the callback then receives nothing at all.
     */
    public void fetchCase(String caseId, boolean isRefresh, ProviderCallback callback) {
        CrashlyticsLogger.logMessage(caseId + ", " + isRefresh);
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logMessage(message);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchCaseDetails(data, caseId, isRefresh, callback);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchCaseDetails(data, caseId, isRefresh, callback);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Validates the user, hands the locally held copy of the case to the callback as onCached,
     * then requests fresh details only when the per-case key is expired and no request for it is
     * running.
     */
    private void fetchCaseDetails(Object data, String entryId, final boolean isRefresh, final ProviderCallback callback) {
        final User user = (User) data;

        // An invalid user is reported as onCached(null) rather than as an error.
        if (user == null || !user.isCorrect()) {
            CrashlyticsLogger.logMessage("user is null or incorrect");
            callback.onCached(null);
            return;
        }

        // Works on a copy taken from the in-memory list, so a case that was never loaded into that
        // list ends here with onCached(null).
        Case item = findCaseByEntryId(entryId);
        if (item == null || item.getCaseNo() == null) {
            CrashlyticsLogger.logMessage("item is null or caseNo is null");
            callback.onCached(null);
            return;
        }

        // With isRefresh the documents already stored for this case number are set on the copy
        // before it is shown.
        if (isRefresh)
            attachDocuments(item);
        if (callback != null)
            callback.onCached(item);

        final String caseNo = item.getCaseNo();
        // One cache key per case number; for case number "A1" the key becomes
        // "{path}Case/{user}/{key}/A1/GetCaseInfo".
        String template = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo".replace("{CaseNo}", caseNo);
        cacheManager.setDuration(template, 60000L);

        // When the key is still fresh, or another request for this case is running, the caller
        // keeps only the cached copy delivered above.
        if (!cacheManager.isExpired(template) || cacheManager.getFlag(template)) {
            return;
        }
        // Setting the flag before the call makes any second call for the same case return at the
        // check above until the flag is cleared.
        cacheManager.setFlag(template, true);

        if (callback != null)
            callback.onPending(item);

        // Answers arrive asynchronously through the Retrofit Callback.
        ApiClient.getInstance(User.getSosBase()).getService()
                .getCaseInfo(User.getSosPath(), user.getUserName(), user.getBase64UserKey(), caseNo)
                    .enqueue(new Callback<Case>() {
            @Override
            public void onFailure(@NonNull Call<Case> call, @NonNull Throwable t) {
                // A network failure reports the throwable's message and clears the flag so that a
                // later call can retry.
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
                cacheManager.setFlag(template, false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DETAILS, param);
            }

            @Override
            public void onResponse(@NonNull Call<Case> call, @NonNull Response<Case> response) {
                CrashlyticsLogger.logStackTrace();
                // Only HTTP 200 with a body counts as success; any other status becomes
                // onError(null).
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    Case item = response.body();
                    // saveCase merges stored documents and local events into the server case and
                    // reloads the list; touch then marks the key fresh so repeat calls skip the
                    // network.
                    saveCase(item, callback);
                    cacheManager.touch(template);

                    // With isRefresh the server case goes out as onCached and a documents request
                    // follows, whose completion later delivers onResult with a copy re-read by
                    // case number. Without isRefresh the server case is the final onResult.
                    if (isRefresh) {
                        if (callback != null)
                            callback.onCached(item);
                        requestDocuments(item.getCaseNo(), callback);
                    }
                    else if (callback != null)
                        callback.onResult(item);
                } else {
                    if (callback != null)
                        callback.onError(null);
                }

                // Cleared on both the success and error branches so that the next expiry allows a
                // new request.
                cacheManager.setFlag(template, false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), String.valueOf(response.code()));
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DETAILS, param);
            }
        });
    }

    /**
     * Detail load that also attaches documents and then fetches them.
     */
    public void loadCaseDetails(String entryId, ProviderCallback callback) {
        fetchCase(entryId, true, callback);
    }

    /**
     * Resolves the user first because every download link contains the user name.
     */
    public void getDownloadLinks(RealmList<Document> documents, ProviderCallback callback) {
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logMessage(message);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                buildDownloadLinks(data, documents, callback);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                buildDownloadLinks(data, documents, callback);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Builds one link per document, in list order, from the trimmed base, the service path, the
     * user name, the document's sign and its request id. An invalid user returns without calling
     * the callback.
     */
    private void buildDownloadLinks(Object data, RealmList<Document> documents, ProviderCallback callback) {
        User user = (User) data;

        if (user == null || !user.isCorrect())
            return;

        List<String> links = new ArrayList<>();
        for (Document doc : documents) {
            StringBuilder path = new StringBuilder();
            path.append(User.getSosBaseTrimmed());
            path.append(User.getSosPath());
            path.append("Documents")
                    .append("/")
                    .append(user.getUserName())
                    .append("/")
                    .append(doc.getSign())
                    .append("/")
                    .append(doc.getRequestId())
                    .append("/")
                    .append("DownloadDocument");

            links.add(path.toString());
        }

        // Links go out as onCached; an empty document list gives an empty link list.
        callback.onCached(links);
    }

    /**
     * Creates the instance lazily on first use.
     */
    public static CaseProvider getInstance() {
        if (instance == null)
            instance = new CaseProvider();
        return instance;
    }

    /**
     * Linear scan of the in-memory list by entry id. Items no longer valid in Realm are skipped,
     * and the match is returned as new Case(item) rather than as the list element itself; null
     * when the list is null or nothing matches.
     */
    public Case findCaseByEntryId(String entryId) {
        if (cases != null) {
            for (Case item : cases) {
                if (item != null && item.isValid()
                        && item.getEntryId() != null
                        && item.getEntryId().equals(entryId)) {
                    return new Case(item);
                }
            }
        }
        return null;
    }

    /**
     * Same scan keyed by case number; used to hand the callback the case after its documents were
     * stored.
     */
    private Case findCopyByCaseNo(String caseNo) {
        if (cases != null) {
            for (Case item : cases) {
                if (item != null && item.isValid()
                        && item.getCaseNo() != null
                        && item.getCaseNo().equals(caseNo)) {
                    return new Case(item);
                }
            }
        }
        return null;
    }

    /**
     * True when any event still has LOCAL status and its code is neither SAVE_VI nor SAVE_TOW, so
     * those two codes never count as pending.
     */
    public boolean hasPendingEvents() {
        Event pending = realm.where(Event.class)
                .equalTo("status", Event.Status.LOCAL.getValue())
                .notEqualTo("code", Event.Code.SAVE_VI.getLabel())
                .notEqualTo("code", Event.Code.SAVE_TOW.getLabel())
                .findFirst();
        return pending != null;
    }

    /**
     * Resolves the user before fetchDocuments, mirroring fetchCase.
     */
    private synchronized void requestDocuments(String caseNo, ProviderCallback callback) {
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logMessage(message);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchDocuments(data, caseNo, callback);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchDocuments(data, caseNo, callback);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Requests the document list for one case number, gated by its own key and flag in the same
     * way as the case details.
     */
    private void fetchDocuments(Object data, String caseNo, ProviderCallback callback) {
        final User user = (User) data;

        if (user == null || !user.isCorrect())
            return;

        CrashlyticsLogger.logMessage(caseNo);

        // Key per case number; for "A1" it becomes "{path}Documents/{username}/{userkey}/A1/Get".
        final String template = "{path}Documents/{username}/{userkey}/{CaseNo}/Get".replace("{CaseNo}", caseNo);
        cacheManager.setDuration(template, 60000L);

        if (!cacheManager.isExpired(template) || cacheManager.getFlag(template)) {
            return;
        }
        cacheManager.setFlag(template, true);

        ApiClient.getInstance(User.getSosBase()).getService()
                .getDocuments(User.getSosPath(), user.getUserName(), user.getBase64UserKey(), caseNo)
                    .enqueue(new Callback<List<Document>>() {
            @Override
            public void onResponse(@NonNull Call<List<Document>> call, @NonNull Response<List<Document>> response) {
                CrashlyticsLogger.logStackTrace();
                // On success the documents are stored and the key touched; onResult then carries
                // the case re-read by number, which is null if that case is no longer held.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    List<Document> documents = response.body();
                    storeDocuments(caseNo, documents);
                    cacheManager.touch(template);

                    if (callback != null)
                        callback.onResult(findCopyByCaseNo(caseNo));
                } else {
                    // On a non-200 answer the case's documents are set to null and the callback is
                    // not told.
                    clearDocuments(caseNo);
                }

                cacheManager.setFlag(template, false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), String.valueOf(response.code()));
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DOCUMENTS_META_DATA, param);
            }

            @Override
            public void onFailure(@NonNull Call<List<Document>> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                // Failure reports the message and clears the flag; stored documents stay as they
                // were.
                if (callback != null)
                    callback.onError(t.getMessage());
                cacheManager.setFlag(template, false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DOCUMENTS_META_DATA, param);
            }
        });
    }

    /**
     * Puts all Document rows with this case number on the given case; saveCases calls it for every
     * item before writing.
     */
    private synchronized void attachDocuments(Case item) {
        RealmResults<Document> documents = realm.where(Document.class)
                .equalTo("caseNo", item.getCaseNo())
                .findAll();

        item.setDocuments(documents);
    }

    /**
     * Inserts or replaces the vehicle record in a transaction of its own.
     */
    public void saveVehicle(VehicleRecord item) {
        realm.beginTransaction();
        realm.insertOrUpdate(item);
        realm.commitTransaction();
    }

    /**
     * Replaces events of an owned case by code. Stored events whose code is absent from the
     * incoming list are kept, then all incoming events are appended; for stored codes A, B and
     * incoming B', C the result is A, B', C. A null list clears the case's events.
     */
    public void updateEvents(String entryId, List<Event> events) {
        Case item = findCaseByEntryId(entryId);
        // Cases not in the list, or not owned by the current user, are left untouched.
        if (item == null || !item.isCurrentUserIsOwner())
            return;
        CrashlyticsLogger.logMessage(entryId);

        List<Event> merged = new ArrayList<>();
        if (events != null) {
            for (Event storedEvent : item.getEvents()) {
                boolean found = false;
                for (Event incomingEvent : events) {
                    if (storedEvent.getCode().equals(incomingEvent.getCode())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    merged.add(storedEvent);
                }
            }

            merged.addAll(events);
        }

        item.setEvents(merged);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();

        // Reload so the in-memory list shows the written events.
        reloadCases();
    }

    /**
     * Gives each server event an id and entry id, then combines server events with the LOCAL
     * events stored for the same entry. It calls copyToRealmOrUpdate, so it must run inside an
     * open transaction, as saveCases provides.
     */
    private synchronized void mergeEvents(Case item) {
        List<Event> eventList = new ArrayList<>();

        List<Event> onlineEvents = item.getOnlineEvents();
        if (onlineEvents != null) {
            for (Event event : onlineEvents) {
                // For entry "E1" and code "X" the id is "E1-X-" followed by the BACKEND status
                // value, so writing the same server event again updates its row instead of adding
                // one.
                event.setId(item.getEntryId() + "-"
                        + event.getCode() + "-"
                        + Event.Status.BACKEND.getValue());
                event.setEntryId(item.getEntryId());
            }
        }
        if (onlineEvents != null) {
            eventList.addAll(onlineEvents);
        }

        // LOCAL events are read from Realm, so events recorded on the device survive a refresh
        // from the server.
        eventList.addAll(realm.where(Event.class)
                .equalTo("entryId", item.getEntryId())
                .equalTo("status", Event.Status.LOCAL.getValue())
                .findAll());
        item.setEvents(eventList);
        realm.copyToRealmOrUpdate(item);
    }

    /**
     * Removes repeated request ids from the response, stamps the case number on every document,
     * writes them onto the matching case and reloads the list. When the list is null nothing is
     * stored.
     */
    private synchronized void storeDocuments(String caseNo, List<Document> documents) {
        if (cases == null)
            return;

        if (documents != null) {
            HashSet<String> distinctDocuments = new HashSet<>();
            // Walking from the end keeps the indices still to be visited valid while entries are
            // removed; afterwards each request id appears once.
            for (int i = documents.size() - 1; i >= 0; i--)
            {
                if(distinctDocuments.contains(documents.get(i).getRequestId()))
                {
                    documents.remove(documents.get(i));
                }
                else
                {
                    distinctDocuments.add(documents.get(i).getRequestId());
                }
            }
        }

        if (documents != null) {
            for (Document document : documents) {
                if (document != null) {
                    document.setCaseNo(caseNo);
                }
            }
        }

        // Writes a copy carrying the new documents for the first case with this number only.
        for (Case item : cases) {
            if (!item.getCaseNo().equals(caseNo)) {
                continue;
            }

            Case copied = new Case(item);
            copied.setDocuments(documents);

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(copied);
            realm.commitTransaction();

            break;
        }

        reloadCases();
    }

    /**
     * Writes the matching case back with no documents and reloads, even when the list is null.
     */
    private synchronized void clearDocuments(String caseNo) {
        if (cases != null) {
            for (Case item : cases) {
                if (!item.getCaseNo().equals(caseNo)) {
                    continue;
                }

                Case copied = new Case(item);
                copied.setDocuments(null);

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(copied);
                realm.commitTransaction();

                break;
            }
        }
        reloadCases();
    }

    /**
     * Resolves the user before fetchCaseOverview; a profile error is only logged and the overview
     * flag set in refreshCases stays set.
     */
    private void requestCaseOverview(final ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logMessage(message);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchCaseOverview(data, callback);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchCaseOverview(data, callback);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * An invalid user reports the common backend error and clears the overview flag that
     * refreshCases set.
     */
    private void fetchCaseOverview(Object data, final ProviderCallback callback) {
        final User user = (User) data;

        if (user == null || !user.isCorrect()) {
            if (callback != null)
                callback.onError(ResourceUtils.getString(R.string.error_backend_common));
            cacheManager.setFlag("{path}Case/{user}/{key}", false);
            return;
        }

        ApiClient.getInstance(User.getSosBase()).getService()
                .getCases(User.getSosPath(), user.getUserName(), user.getBase64UserKey())
                    .enqueue(new Callback<List<Case>>() {
            @Override
            public void onResponse(@NonNull Call<List<Case>> call, @NonNull Response<List<Case>> response) {
                CrashlyticsLogger.logStackTrace();
                // Order matters: online cases without offline events are deleted first, then the
                // server list is saved, then documents and server events for cases absent from the
                // response are removed.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    List<Case> caseList = response.body();

                    //  remove online cases
                    clearOnlineCases();

                    saveCases(caseList, callback);

                    removeStaleDocuments(caseList);
                    removeStaleEvents(caseList);

                    // Marks the overview fresh so refreshCases skips the network until the key
                    // expires.
                    cacheManager.touch("{path}Case/{user}/{key}");

                    // Expires the detail and document keys of every held case, archived ones
                    // included, so the next detail load fetches again.
                    for (Case item : cases) {
                        String template = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo"
                                .replace("{CaseNo}", item.getCaseNo());
                        cacheManager.expire(template);

                        template = "{path}Documents/{username}/{userkey}/{CaseNo}/Get"
                                .replace("{CaseNo}", item.getCaseNo());
                        cacheManager.expire(template);
                    }

                    if (callback != null)
                        callback.onResult(cases);
                } else {
                    //  remove outdated cases if any
                    clearOnlineCases();

                    if (callback != null)
                        callback.onError(null);
                }

                cacheManager.setFlag("{path}Case/{user}/{key}", false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), String.valueOf(response.code()));
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_OVERVIEW, param);
            }

            @Override
            public void onFailure(@NonNull Call<List<Case>> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
                cacheManager.setFlag("{path}Case/{user}/{key}", false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_OVERVIEW, param);
            }
        });
    }

    /**
     * Always delivers the cached list first, then starts a request only when the overview key is
     * expired and no request is running. The flag set here is cleared by fetchCaseOverview.
     */
    public void refreshCases(final ProviderCallback callback, boolean isForceSync) {
        deliverCases(callback);

        if (!cacheManager.isExpired("{path}Case/{user}/{key}"))
            return;
        if (cacheManager.getFlag("{path}Case/{user}/{key}"))
            return;

        cacheManager.setFlag("{path}Case/{user}/{key}", true);

        if (callback != null)
            callback.onPending(cases);

        requestCaseOverview(callback);
    }

    /**
     * Detail load without attaching stored documents and without the follow-up documents request.
     */
    public void fetchCaseQuietly(String caseId, ProviderCallback callback){
        fetchCase(caseId, false, callback);
    }

    /**
     * Reloads from Realm when the list is null or empty, then sends the list as onCached even if
     * it is still empty.
     */
    private void deliverCases(final ProviderCallback callback) {
        if (cases == null || cases.size() == 0) {
            reloadCases();
        }

        if (callback != null)
            callback.onCached(cases);
    }

    /**
     * A stored vehicle record for the entry wins; otherwise one is built from the held case, and
     * null is delivered when neither exists.
     */
    public void getVehicle(String entryId, ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        VehicleRecord vehicle = null;

        realm.beginTransaction();
        VehicleRecord local = realm.where(VehicleRecord.class)
                .equalTo("entryId", entryId)
                .findFirst();
        realm.commitTransaction();
        if (local != null) {
            vehicle = local;
            CrashlyticsLogger.logMessage("vehicle local=" + local);
        } else {
            Case item = findCaseByEntryId(entryId);
            if (item != null) {
                vehicle = new VehicleRecord(item);
                CrashlyticsLogger.logMessage("vehicle from backend=" + vehicle);
            }
        }

        if (callback != null) {
            callback.onCached(vehicle);
        }
    }

    /**
     * Builds a vehicle from the server case and compares it with the stored record. When they
     * differ the local SAVE_VI event is removed; the stored record itself is not replaced here.
     */
    private void saveVehicleEvent(Case item) {
        if (item == null)
            return;

        //  save vehicle information from Case to database
        VehicleRecord vehicle = new VehicleRecord(item);
        VehicleRecord current = null;
        realm.beginTransaction();
        VehicleRecord fromRealm = realm.where(VehicleRecord.class)
                .equalTo("entryId", item.getEntryId())
                .findFirst();
        realm.commitTransaction();
        if (fromRealm != null) {
            current = new VehicleRecord(fromRealm);
        }

        //  compare backend-sent vehicle with currently stored vehicle
        //  if different, delete the current locally stored vehicle event,
        //  keep everything else.
        if (current != null && !isSameVehicle(vehicle, current)) {
            removeLocalEvent(item.getEntryId(), Event.Code.SAVE_VI.getLabel());
        }
    }

    /**
     * Replaces the list with all Case rows in sorted order; sortCases copies the query result into
     * an ArrayList.
     */
    private synchronized void reloadCases() {
        cases = realm.where(Case.class).findAll();
        sortCases();
    }

    /**
     * Same as refreshCases without a forced sync.
     */
    public synchronized void loadCases(final ProviderCallback callback) {
        refreshCases(callback, false);
    }

    public void refreshCaseDetails(String entryId, ProviderCallback callback) {
        Case item = findCaseByEntryId(entryId);
        // A case not held, or without a number, has no caches to expire; fetchCase answers it.
        if (item == null || item.getCaseNo() == null) {
            fetchCase(entryId, true, callback);
            return;
        }
        String caseNo = item.getCaseNo();

        // Expiring both keys lets fetchCase request details and documents even if they were
        // fetched moments ago.
        String template = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo".replace("{CaseNo}", caseNo);
        cacheManager.expire(template);

        template = "{path}Documents/{username}/{userkey}/{CaseNo}/Get".replace("{CaseNo}", caseNo);
        cacheManager.expire(template);

        fetchCase(entryId, true, callback);
    }

    /**
     * Only the in-flight flag gates archive loads, with no expiry check, so each call requests a
     * page unless one is already running.
     */
    public synchronized void loadArchive(int page, ProviderCallback callback) {
        CrashlyticsLogger.logValue(page);

        if (cacheManager.getFlag("{path}Archive/{username}/{userkey}"))
            return;
        cacheManager.setFlag("{path}Archive/{username}/{userkey}", true);
        if (callback != null)
            callback.onPending(null);
        requestArchive(page, callback);
    }

    private void requestArchive(int page, final ProviderCallback callback) {
        UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logMessage(message);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchArchivePage(data, page, callback);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                fetchArchivePage(data, page, callback);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Fetches one archive page of 20 cases; an invalid user reports the common backend error and
     * clears the archive flag.
     */
    private void fetchArchivePage(Object data, int page, final ProviderCallback callback) {
        final User user = (User) data;

        if (user == null || !user.isCorrect()){
            if (callback != null)
                callback.onError(ResourceUtils.getString(R.string.error_backend_common));
            cacheManager.setFlag("{path}Archive/{username}/{userkey}", false);
            return;
        }

        // Page numbers count from zero; page 2 gives offset "40" with limit "20".
        String offset = String.valueOf(page * 20);
        String limit = "20";

        ApiClient.getInstance(User.getSosBase()).getService()
                .getArchive(User.getSosPath(), user.getUserName(), user.getBase64UserKey(), offset, limit)
                    .enqueue(new Callback<List<Case>>() {
            @Override
            public void onResponse(@NonNull Call<List<Case>> call, @NonNull Response<List<Case>> response) {
                CrashlyticsLogger.logStackTrace();
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    List<Case> caseList = response.body();
                    CrashlyticsLogger.logValue(caseList.size());

                    //   save archived cases to Realm
                    saveCases(caseList, callback);

                    //   expire all child data (if any)
                    for (Case item : caseList) {
                        String template = "{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo"
                                .replace("{CaseNo}", item.getCaseNo());
                        cacheManager.expire(template);
                        template = "{path}Documents/{username}/{userkey}/{CaseNo}/Get"
                                .replace("{CaseNo}", item.getCaseNo());
                        cacheManager.expire(template);
                    }

                    // onResult carries only this page's cases, not the whole list.
                    if (callback != null)
                        callback.onResult(caseList);
                } else {
                    if (callback != null)
                        callback.onError(null);
                }

                cacheManager.setFlag("{path}Archive/{username}/{userkey}", false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), String.valueOf(response.code()));
                Analytics.logEvent(Analytics.Event.HTTP_GET_ARCHIVE, param);
            }

            @Override
            public void onFailure(@NonNull Call<List<Case>> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
                cacheManager.setFlag("{path}Archive/{username}/{userkey}", false);

                Bundle param = new Bundle();
                param.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_ARCHIVE, param);
            }
        });
    }

    /**
     * False when a is null; otherwise the answer comes from VehicleRecord.equals.
     */
    private boolean isSameVehicle(VehicleRecord a, VehicleRecord b) {
        return (a != null && a.equals(b));
    }

    /**
     * Zero while no list is held.
     */
    public synchronized int getCaseCount() {
        if (cases != null)
            return cases.size();
        else
            return 0;
    }

    /**
     * Wraps one case in a list so it goes through the same merge and save path.
     */
    public synchronized void saveCase(Case item, ProviderCallback callback) {
        saveCases(Collections.singletonList(item), callback);
    }

    /**
     * Writes all items in one transaction: for each, stored documents are attached and local
     * events merged, then the case is written. A null or empty list does nothing.
     */
    public synchronized void saveCases(List<Case> items, ProviderCallback callback) {
        if (items == null || items.size() == 0)
            return;

        realm.beginTransaction();
        for (Case item : items) {
            //  if case was saved before, retrieve associated documents first
            attachDocuments(item);

            //  then merge locally attached events with another events
            //  sent from remote server
            mergeEvents(item);
            realm.copyToRealmOrUpdate(item);
        }
        realm.commitTransaction();

        // The list is reloaded before saveVehicleEvent because removeLocalEvent finds cases
        // through it and opens its own transactions.
        reloadCases();

        for (Case item : items) {
            saveVehicleEvent(item);
        }
    }

    /**
     * Drops the list and deletes every Case row; documents, events and vehicle records remain.
     */
    public synchronized void clearCases() {
        CrashlyticsLogger.logStackTrace();

        cases = null;

        realm.beginTransaction();
        realm.delete(Case.class);
        realm.commitTransaction();
    }

    /**
     * Deletes non-archived cases that carry no offline events, then rebuilds the list from what
     * remains.
     */
    private synchronized void clearOnlineCases() {
        //  remove online cases only
        cases = null;
        realm.beginTransaction();
        RealmResults<Case> caseList = realm.where(Case.class)
                .notEqualTo("caseState", Case.State.ARCHIVED.getValue())
                .findAll();
        if (caseList != null) {
            for (Case item : caseList) {
                if (!item.isHaveOfflineEvents()) {
                    //  completely remove an online case if no offline events are locked to it
                    item.deleteFromRealm();
                }
            }
        }
        realm.commitTransaction();

        reloadCases();
    }

    /**
     * Rebuilds the case's events as all server events plus offline events whose code differs from
     * the given one, then deletes the matching LOCAL Event rows, all in one transaction.
     */
    private synchronized void removeLocalEvent(String entryId, String code) {
        Case item = findCaseByEntryId(entryId);
        if (item == null || code == null)
            return;
        realm.beginTransaction();

        List<Event> backendEvents = item.getOnlineEvents();
        List<Event> offlineEvents = item.getOfflineEvents();
        List<Event> newEvents = new ArrayList<>(backendEvents);
        for (Event event : offlineEvents) {
            if (event.getCode().equals(code)) continue;
            newEvents.add(event);
        }
        item.setEvents(newEvents);
        realm.insertOrUpdate(item);

        RealmResults<Event> result = realm.where(Event.class)
                .equalTo("entryId", entryId)
                .equalTo("code", code)
                .equalTo("status", Event.Status.LOCAL.getValue())
                .findAll();
        result.deleteAllFromRealm();
        realm.commitTransaction();
        reloadCases();
    }

    /**
     * Deletes every vehicle record of the entry; no record is not an error.
     */
    public void deleteVehicle(String entryId) {
        CrashlyticsLogger.logMessage("id=" + entryId);
        realm.beginTransaction();
        realm.where(VehicleRecord.class)
                .equalTo("entryId", entryId)
                .findAll()
                .deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Collects the case numbers held by stored documents, removes those present in the response
     * and deletes documents of the rest. With documents for A, B, C and a response of A, B, the
     * documents of C are deleted; an empty response deletes them all.
     */
    private void removeStaleDocuments(List<Case> cases) {
        HashSet<String> foundCaseNos = new HashSet<>();
        RealmResults<Document> documents = realm.where(Document.class).findAll();
        for (Document document : documents) {
            foundCaseNos.add(document.getCaseNo());
        }

        if (cases != null && cases.size() > 0) {
            for (Case item : cases) {
                foundCaseNos.remove(item.getCaseNo());
            }
        }

        realm.beginTransaction();
        for (String caseNo : foundCaseNos) {
            RealmResults<Document> result = realm.where(Document.class)
                    .equalTo("caseNo", caseNo)
                    .findAll();
            result.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Same pruning by entry id, but only BACKEND events are deleted, so LOCAL events of vanished
     * cases stay.
     */
    private void removeStaleEvents(List<Case> cases) {
        HashSet<String> foundEntryIds = new HashSet<>();
        RealmResults<Event> events = realm.where(Event.class).findAll();
        for (Event event : events) {
            foundEntryIds.add(event.getEntryId());
        }

        if (cases != null && cases.size() > 0) {
            for (Case item : cases) {
                foundEntryIds.remove(item.getEntryId());
            }
        }

        realm.beginTransaction();
        for (String entryId : foundEntryIds) {
            RealmResults<Event> result = realm.where(Event.class)
                    .equalTo("entryId", entryId)
                    .equalTo("status", Event.Status.BACKEND.getValue())
                    .findAll();
            result.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Sorts a copy of the list and swaps it in. The list must be non-null here, as reloadCases
     * guarantees.
     */
    public synchronized void sortCases() {
        //  sort cases by estimated arrival time, then by case number
        final Collator collator = Collator.getInstance(LocaleUtils.getDefaultLocale());
        // PRIMARY strength compares base letters only, so case numbers differing only in letter
        // case or accents count as equal.
        collator.setStrength(Collator.PRIMARY);
        ArrayList<Case> sortedCases = new ArrayList<>(cases);

        Collections.sort(sortedCases, new Comparator<Case>() {
            @Override
            public int compare(Case case1, Case case2) {
                // A null case compares equal to anything and keeps its place relative to others.
                if (case1 == null || case2 == null)
                    return 0;

                int diff = 0;
                Date date1 = DateUtils.parseDate(case1.getEstimatedTimeOfArrivalSes());
                Date date2 = DateUtils.parseDate(case2.getEstimatedTimeOfArrivalSes());

                // A case without a parseable arrival time sorts after one with a time; with times
                // 10:00 and none, the timed case comes first.
                if (date1 == null && date2 != null)
                    diff = 1;
                else if (date2 == null && date1 != null)
                    diff = -1;

                if (date1 != null && date2 != null) {
                    diff = date1.compareTo(date2);
                }

                // Equal or both missing times fall back to the case number order.
                if (diff != 0)
                    return diff;
                else {
                    String caseNo1 = case1.getCaseNo();
                    String caseNo2 = case2.getCaseNo();
                    return collator.compare(caseNo1, caseNo2);
                }
            }
        });
        cases = sortedCases;
    }
}
