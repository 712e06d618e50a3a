/*
 * Runs the login sequence once the web page yields a code. The model exchanges the code, and a
 * forced profile refresh decides whether a different user with pending events must confirm first.
 * Applying the user then starts two parallel support-data fetches. recordResult gathers their
 * outcomes and, once both are in, either navigates to CASES or revokes the token and shows an
 * error. loadSupportData resets pendingRequests, requestResults and loadFailed together, and
 * recordResult reads them under the instance lock.
 */
package app.login;

import app.model.User;
import app.storage.LoginCallback;
import app.storage.RealmStore;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.BaseMainPresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.HashMap;

public class LoginPresenter<V extends LoginView, I extends LoginDataSource> extends BaseMainPresenter<V, I> implements PresenterContract<V, I> {
    /**
     * Number of outcomes recordResult waits for; loadSupportData sets it to 2.
     */
    private volatile int pendingRequests;
    /**
     * Outcome per request key. The keys only need to differ from each other, since this map is
     * read nowhere else. While it is null, before the first loadSupportData, recordResult ignores
     * results.
     */
    private volatile HashMap<String, Boolean> requestResults;
    /**
     * Set once any outcome is false, so later results are ignored until the next loadSupportData.
     */
    private volatile boolean loadFailed;

    LoginPresenter() {
        setModel((I) new LoginModel());
    }

    /**
     * Called directly when no confirmation is needed, or from the user-changed dialog. applyUser
     * must run first because loadSupportData reads the country code from the saved profile.
     */
    public void onUserLoaded(User user) {
        CrashlyticsLogger.logStackTrace();
        getModel().applyUser(user);
        loadSupportData();
        EventManager.getInstance().startEventService(true);
    }

    /**
     * Failure goes straight to the error dialog; success continues with loadUserSession.
     */
    public void login(String authCode, String redirectUriString) {
        CrashlyticsLogger.logStackTrace();
        getModel().loginWithAuthCode(
            authCode, redirectUriString,
            new LoginCallback() {
                @Override
                public void onFailure(String message) {
                    showError(message);
                }

                @Override
                public void onSuccess() {
                    loadUserSession();
                }
            }
        );
    }

    public void requestLoginView() {
        CrashlyticsLogger.logStackTrace();
        getView().startLogin();
    }

    /**
     * Synchronized because the two providers may report on different threads. A repeated key
     * overwrites its entry and does not count twice. Example: assistance true, then workshop
     * false, brings the size to 2, so ok becomes false, the token is revoked and the common
     * backend error is shown; both true hides loading and navigates.
     */
    private synchronized void recordResult(String id, boolean val) {
        CrashlyticsLogger.logValue(id + ", " + val);
        if (requestResults != null && !loadFailed) {
            requestResults.put(id, val);
            CrashlyticsLogger.logValue(requestResults + ", " + loadFailed);
            if (requestResults.size() == pendingRequests) {
                boolean ok = true;
                for (String k : requestResults.keySet()) {
                    Boolean res = requestResults.get(k);
                    if (res == null || !res) {
                        ok = false;
                        break;
                    }
                }
                if (!ok) {
                    loadFailed = true;
                    UserDataProvider.getInstance().revokeToken(true, null);
                    showError(ResourceUtils.getString(R.string.error_backend_common));
                } else {
                    getView().hideLoading();
                    navigate("CASES");
                }
            }
        }
    }

    private void showError(String message) {
        CrashlyticsLogger.logValue(message);
        getView().showError(message);
    }

    /**
     * The shared fields are reset before any request starts, so no callback sees a stale count.
     * Cached entries for both keys are expired and both caches cleared before the forced fetches.
     * Only onResult and onError count toward completion; onCached and onPending do not.
     */
    private void loadSupportData() {
        CrashlyticsLogger.logStackTrace();
        loadFailed = false;
        pendingRequests = 2;
        requestResults = new HashMap<>();
        RealmStore.getInstance().expire("{path}Contacts/AssistanceNumbers");
        AssistanceNumberProvider.getInstance().clearCache();
        String countryCode = UserDataProvider.getInstance().getProfile().getCc();
        RealmStore.getInstance().expire("{path}workshop/{countryCode}".replace("{countryCode}", countryCode));
        WorkshopProvider.getInstance().clearCache();
        AssistanceNumberProvider.getInstance().fetchAssistanceNumbersForced(new ProviderCallback() {
            @Override
            public void onError(String identifier) {
                CrashlyticsLogger.logValue(identifier);
                recordResult("{path}Contacts/AssistanceNumbers", false);
            }

            @Override
            public void onResult(Object o) {
                CrashlyticsLogger.logStackTrace();
                recordResult("{path}Contacts/AssistanceNumbers", true);
            }

            @Override
            public void onCached(Object o) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object o) {
                CrashlyticsLogger.logStackTrace();
            }
        }, true);
        WorkshopProvider.getInstance().requestWorkshops(new ProviderCallback() {
            @Override
            public void onError(String identifier) {
                CrashlyticsLogger.logValue(identifier);
                recordResult("{path}workshop/{countryCode}", false);
            }

            @Override
            public void onResult(Object o) {
                CrashlyticsLogger.logStackTrace();
                recordResult("{path}workshop/{countryCode}", true);
            }

            @Override
            public void onCached(Object o) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object o) {
                CrashlyticsLogger.logStackTrace();
            }
        }, true);
    }

    /**
     * Forced profile refresh. Confirmation is asked only when both users exist, the new user name
     * is set and differs, and CaseProvider has pending events. Example: stored a and fetched b
     * with pending events shows the dialog; without pending events onUserLoaded runs, and
     * applyUser then clears the cases. Cached data is only displayed.
     */
    private synchronized void loadUserSession() {
        getModel().cacheUser(new ProviderCallback() {
            @Override
            public void onError(String identifier) {
                CrashlyticsLogger.logValue(identifier);
                showError(identifier);
            }

            @Override
            public void onResult(Object o) {
                User oldUser = UserDataProvider.getInstance().getProfile();
                User newUser = (User) o;
                boolean userChanged = oldUser != null && newUser != null && newUser.getUserName() != null &&
                        !newUser.getUserName().equals(oldUser.getUserName()) && CaseProvider.getInstance().hasPendingEvents();
                CrashlyticsLogger.logValue(userChanged);
                if (userChanged) {
                    getView().showUserChanged(newUser);
                } else {
                    onUserLoaded(newUser);
                }
            }

            @Override
            public void onCached(Object o) {
                CrashlyticsLogger.logStackTrace();
                getView().showUser((User) o);
            }

            @Override
            public void onPending(Object o) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }
}
