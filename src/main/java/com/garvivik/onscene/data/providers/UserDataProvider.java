/*
 * Manages the sign-in token and the signed-in user's profile, both kept in Realm behind one
 * singleton. exchangeAuthCode trades an authorization code for a token and stores it.
 * refreshProfileForced reports the cached profile; when forced, or when the 60-second window under
 * profilePath has expired and nothing is in flight, it sets the in-flight flag and requests the
 * profile. A 200 response is saved as the only User row, a body flagged for the new backend is
 * re-requested from the SOS path first, and a 403 with the no-group message revokes the token.
 * revokeToken clears tokens and the other providers' caches.
 */
package com.garvivik.onscene.data.providers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.services.LocationServiceManager;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.network.responses.ErrorResponse;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ImageUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import app.model.Token;
import app.model.User;
import app.storage.LoginCallback;
import app.storage.RealmStore;

import io.realm.Realm;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDataProvider {

    private static UserDataProvider instance;
    /**
     * Only the RealmStore throttle key; the profile requests themselves take no path argument.
     */
    private final String profilePath = "/sos/v2/api/Account/GetProfileInfo";
    /**
     * The managed User row, or null when none is stored; saveProfile nulls it and re-reads it
     * inside its transaction.
     */
    private volatile User cachedProfile = null;
    private final Realm realm;
    private final RealmStore requestThrottler;

    /**
     * Opens this instance's own Realm with the shared config; all token and profile reads and
     * writes go through it.
     */
    public UserDataProvider() {
        requestThrottler = RealmStore.getInstance();
        realm = Realm.getInstance(RealmStore.getInstance().getRealmConfig());
        // 60,000 ms, so one minute between non-forced profile requests.
        requestThrottler.setDuration(profilePath, 60_000L);
    }

    /**
     * isSilent is always false here, so onResult fires only on the login flow or when the stored
     * profile changed.
     */
    private void requestProfile(final ProviderCallback callback, final boolean isLoginFlow) {
        fetchProfile(callback, isLoginFlow, false);
    }

    /**
     * Reached only from the synchronized refreshProfileForced, so it runs under the instance lock;
     * a null profile is still passed to onCached.
     */
    private void loadProfileAndNotify(ProviderCallback completion) {
        if (cachedProfile == null) {
            loadCachedProfile();
        }
        if (completion != null) {
            completion.onCached(cachedProfile);
        }
    }

    /**
     * Drops session state held elsewhere: stops location updates, calls clearCache on the workshop
     * and assistance-number providers, clears the ETA, resets RealmStore timestamps and the image
     * cache. Stored tokens are removed separately, by revokeToken's request callbacks.
     */
    private void clearSession() {
        CrashlyticsLogger.logStackTrace();
        LocationServiceManager.getInstance().stopListening();
        WorkshopProvider.getInstance().clearCache();
        AssistanceNumberProvider.getInstance().clearCache();
        EtaProvider.getInstance().clear();
        RealmStore.getInstance().clearTimestamps();
        ImageUtils.clearCache();
    }

    public static UserDataProvider getInstance() {
        if (null == instance) {
            instance = new UserDataProvider();
        }
        return instance;
    }

    private synchronized void loadCachedProfile() {
        // Unlike getProfile, reads without opening a transaction.
        cachedProfile = realm.where(User.class).findFirst();
        CrashlyticsLogger.logValue(cachedProfile != null ? cachedProfile.getUserName() : null);
    }

    /**
     * The form body is built once, and the client looked up with the same base and body is
     * released in both callbacks after the exchange. callback is called without a null check, so
     * it must be non-null.
     */
    public synchronized void exchangeAuthCode(String code, String redirectUri, LoginCallback callback) {
        CrashlyticsLogger.logStackTrace();
        final RequestBody body = new FormBody.Builder()
                .add("grant_type", GrandType.AUTHORIZATION.getValue())
                .add("code", code)
                .add("redirect_uri", redirectUri)
                .build();
        ApiClient.getInstance("https://auth.service.example/", body).getService().requestToken().enqueue(new Callback<Token>() {
            @Override
            public void onResponse(@NonNull Call<Token> call, @NonNull Response<Token> response) {
                CrashlyticsLogger.logStackTrace();
                // Runs before the status check, so a rejected exchange also leaves no stored
                // token.
                clearTokens();
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    // Saved before onSuccess so the callback can read the new access token right
                    // away.
                    saveToken(response.body());
                    callback.onSuccess();
                } else {
                    // Non-200 responses and transport failures report the same localized message.
                    callback.onFailure(ResourceUtils.getString(R.string.login_filed_error));
                }
                ApiClient.getInstance("https://auth.service.example/", body).release();
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                Analytics.logEvent(Analytics.Event.HTTP_POST_GET_TOKEN, b);
            }

            @Override
            public void onFailure(@NonNull Call<Token> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                callback.onFailure(ResourceUtils.getString(R.string.login_filed_error));
                ApiClient.getInstance("https://auth.service.example/", body).release();
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_POST_GET_TOKEN, b);
            }
        });
    }


    /**
     * Decides on onResult by comparing the stored profile before and after saving. It fires on the
     * login flow, when isSilent is set, when no row is stored afterwards, or when the new row is
     * not equal to the snapshot. Example: a plain refresh (false, false) that returns an unchanged
     * profile calls nothing beyond the earlier onCached and onPending. The in-flight flag is set
     * by the caller and cleared at the end of each callback.
     */
    public void fetchProfile(final ProviderCallback callback, final boolean isLoginFlow, boolean isSilent) {
        CrashlyticsLogger.logStackTrace();
        ApiClient.getInstance("https://api.service.example/").getService().getProfileInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                int respCode = response.code();
                CrashlyticsLogger.logValue(respCode);
                if (respCode == HttpURLConnection.HTTP_OK) {
                    try {
                        // Unmanaged snapshot taken before saving, as saveProfile deletes the stored
                        // row; it is compared below to decide whether the profile changed.
                        User profile = getProfile() != null ? new User(getProfile()) : null;
                        // A 200 reply can still carry a null body, which skips the new-backend
                        // check and is handed to saveProfile.
                        User responseProfile = response.body();
                        if (responseProfile != null && responseProfile.isNewBackend()) {
                            CrashlyticsLogger.logStackTrace();
                            // The return skips the touch, flag reset and analytics below;
                            // fetchProfileNewBackend's callbacks reset the flag, log the event
                            // and, on success, touch the window for the second request.
                            fetchProfileNewBackend(callback, isLoginFlow, isSilent);//Call new backend
                            return;
                        } else {
                            saveProfile(responseProfile);
                            requestThrottler.touch(profilePath);
                            User newProfile = getProfile();
                            CrashlyticsLogger.logValue(isLoginFlow);
                            CrashlyticsLogger.logValue(isSilent);
                            boolean loginFlowProfileNew = ((isLoginFlow || isSilent) || newProfile == null || newProfile.equals(profile) == false);
                            if (loginFlowProfileNew && callback != null) {
                                CrashlyticsLogger.logStackTrace();
                                // Passes the parsed response object, not the stored Realm row.
                                callback.onResult(responseProfile);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while saving or comparing ends as onError with the generic
                        // login message.
                        CrashlyticsLogger.logException(e);
                        if (callback != null) {
                            callback.onError(ResourceUtils.getString(R.string.login_filed_error));
                        }
                    }
                } else if (respCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    String errorMessage = null;
                    ResponseBody errorBody = response.errorBody();
                    CrashlyticsLogger.logValue(errorBody);
                    if (errorBody != null) {
                        try {
                            Gson gson = new Gson();
                            // A body that fails to parse leaves errorMessage null, which falls
                            // through without revocation.
                            ErrorResponse errorResponse = gson.fromJson(errorBody.string(), ErrorResponse.class);
                            CrashlyticsLogger.logValue(errorResponse);
                            errorMessage = errorResponse.getErrorMessage();
                        } catch (Exception e) {
                            CrashlyticsLogger.logException(e);
                        }
                    }
                    CrashlyticsLogger.logValue(errorMessage);
                    // Only the exact no-group message leads to revocation; any other 403 sends no
                    // callback at all, though the flag is still cleared.
                    if (ResourceUtils.getString(R.string.login_no_group_error_response).equals(errorMessage)) {
                        CrashlyticsLogger.logStackTrace();
                        // revokeToken calls onSuccess synchronously after clearing the session and
                        // before the revoke request completes, so the caller sees this error while
                        // the tokens may still be stored.
                        revokeToken(true, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                CrashlyticsLogger.logStackTrace();
                                if (callback != null) {
                                    callback.onError(ResourceUtils.getString(R.string.login_no_group_error));
                                }
                            }

                            @Override
                            public void onFailure(String description) {
                                CrashlyticsLogger.logValue(description);
                                if (callback != null) {
                                    callback.onError(ResourceUtils.getString(R.string.login_no_group_error));
                                }
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ResourceUtils.getString(R.string.login_filed_error));
                    }
                }
                // Reached by every onResponse outcome except the new-backend hand-off, so a
                // non-200 reply does not block later refreshes.
                requestThrottler.setFlag(profilePath, false);
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + respCode);
                b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLoginFlow);
                Analytics.logEvent(Analytics.Event.HTTP_GET_PROFILE, b);
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
                requestThrottler.setFlag(profilePath, false);
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLoginFlow);
                Analytics.logEvent(Analytics.Event.HTTP_GET_PROFILE, b);
            }
        });
    }
    /**
     * Same handling as fetchProfile, but sent to User.getSosBase() with User.getSosPath() and
     * without the new-backend check, so the hand-off cannot repeat.
     */
    public void fetchProfileNewBackend(final ProviderCallback callback, final boolean isLoginFlow, boolean isSilent) {
        CrashlyticsLogger.logStackTrace();
        ApiClient.getInstance(User.getSosBase()).getService().getProfileInfoFromPath(User.getSosPath()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                int respCode = response.code();
                CrashlyticsLogger.logValue(respCode);
                if (respCode == HttpURLConnection.HTTP_OK) {
                    try {
                        User profile = getProfile() != null ? new User(getProfile()) : null;
                        User responseProfile = response.body();
                        saveProfile(responseProfile);
                        requestThrottler.touch(profilePath);
                        User newProfile = getProfile();
                        CrashlyticsLogger.logValue(isLoginFlow);
                        CrashlyticsLogger.logValue(isSilent);
                        boolean loginFlowProfileNew = ((isLoginFlow || isSilent) || newProfile == null || newProfile.equals(profile) == false);
                        if (loginFlowProfileNew) {
                            if (callback != null) {
                                CrashlyticsLogger.logStackTrace();
                                callback.onResult(responseProfile);
                            }
                        }
                    } catch (Exception e) {
                        CrashlyticsLogger.logException(e);
                        if (callback != null) {
                            callback.onError(ResourceUtils.getString(R.string.login_filed_error));
                        }
                    }
                } else if (respCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    String errorMessage = null;
                    ResponseBody errorBody = response.errorBody();
                    CrashlyticsLogger.logValue(errorBody);
                    if (errorBody != null) {
                        try {
                            Gson gson = new Gson();
                            ErrorResponse errorResponse = gson.fromJson(errorBody.string(), ErrorResponse.class);
                            CrashlyticsLogger.logValue(errorResponse);
                            errorMessage = errorResponse.getErrorMessage();
                        } catch (Exception e) {
                            CrashlyticsLogger.logException(e);
                        }
                    }
                    CrashlyticsLogger.logValue(errorMessage);
                    if (ResourceUtils.getString(R.string.login_no_group_error_response).equals(errorMessage)) {
                        CrashlyticsLogger.logStackTrace();
                        revokeToken(true, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                CrashlyticsLogger.logStackTrace();
                                if (callback != null) {
                                    callback.onError(ResourceUtils.getString(R.string.login_no_group_error));
                                }
                            }

                            @Override
                            public void onFailure(String description) {
                                CrashlyticsLogger.logValue(description);
                                if (callback != null) {
                                    callback.onError(ResourceUtils.getString(R.string.login_no_group_error));
                                }
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ResourceUtils.getString(R.string.login_filed_error));
                    }
                }
                requestThrottler.setFlag(profilePath, false);
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + respCode);
                b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLoginFlow);
                Analytics.logEvent(Analytics.Event.HTTP_GET_PROFILE, b);
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
                requestThrottler.setFlag(profilePath, false);
                Bundle b = new Bundle();
                b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                b.putString(Analytics.EventParam.LOGIN_FLOW.getKey(), "" + isLoginFlow);
                Analytics.logEvent(Analytics.Event.HTTP_GET_PROFILE, b);
            }
        });
    }

    public synchronized void clearTokens() {
        CrashlyticsLogger.logStackTrace();
        realm.beginTransaction();
        // Removes every Token row, so getAccessToken and getRefreshToken return "" afterwards.
        realm.where(Token.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public synchronized String getAccessToken() {
        Token token = getToken();
        // An empty string rather than null when no token is stored.
        return token != null ? token.getAccessToken() : "";
    }

    public synchronized String getRefreshToken() {
        Token token = getToken();
        return token != null ? token.getRefreshToken() : "";
    }

    /**
     * saveToken keeps at most one Token row, so findFirst returns it or null.
     */
    public synchronized Token getToken() {
        realm.beginTransaction();
        Token token = realm.where(Token.class).findFirst();
        realm.commitTransaction();
        return token;
    }

    /**
     * Returns the cached row when set; otherwise queries Realm and caches the result, so a missing
     * profile is looked up again on every call.
     */
    public synchronized User getProfile() {
        if (cachedProfile != null) {
            return cachedProfile;
        }
        realm.beginTransaction();
        cachedProfile = realm.where(User.class).findFirst();
        realm.commitTransaction();
        return cachedProfile;
    }

    /**
     * With notify set, it posts the refresh token as the form field "token" and, whatever the
     * reply, clears ApiClient instances and stored tokens before releasing the client. Without
     * notify, no request is sent and the tokens stay stored. In both cases clearSession and
     * callback.onSuccess run at once, before any reply.
     */
    public synchronized void revokeToken(boolean notify, final LoginCallback callback) {
        CrashlyticsLogger.logValue(notify);
        if (notify) {
            // getRefreshToken yields an empty string when no token is stored, and the request is
            // still sent.
            RequestBody body = new FormBody.Builder()
                    .add("token", getRefreshToken())
                    .build();
            ApiClient.getInstance("https://auth.service.example/", body).getService().revokeToken().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    CrashlyticsLogger.logStackTrace();
                    ApiClient.clearInstances();
                    clearTokens();
                    Bundle b = new Bundle();
                    b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                    Analytics.logEvent(Analytics.Event.HTTP_POST_REVOKE_TOKEN, b);
                    ApiClient.getInstance("https://auth.service.example/", body).release();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    CrashlyticsLogger.logStackTrace();
                    ApiClient.clearInstances();
                    clearTokens();
                    Bundle b = new Bundle();
                    b.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                    Analytics.logEvent(Analytics.Event.HTTP_POST_REVOKE_TOKEN, b);
                    ApiClient.getInstance("https://auth.service.example/", body).release();

                }
            });
        }
        //Clear data even when server error
        clearSession();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void refreshProfile(ProviderCallback callback) {
        refreshProfileForced(callback, false);
    }

    /**
     * force skips both the expiry and in-flight checks and is passed on as isLoginFlow, so a
     * forced refresh that gets a 200 ends in onResult unless saving throws.
     */
    public synchronized void refreshProfileForced(final ProviderCallback callback, boolean force) {
        // Cache
        loadProfileAndNotify(callback);

        // Server
        if (force || (requestThrottler.isExpired(profilePath) && !requestThrottler.getFlag(profilePath))) {
            // Set before the request so other refreshes wait; both profile callbacks clear it.
            requestThrottler.setFlag(profilePath, true);
            if (callback != null) {
                // May be null when no profile is cached yet.
                callback.onPending(cachedProfile);
            }
            requestProfile(callback, force);
        }
    }

    /**
     * Deletes every User row before inserting, so at most one profile is stored; the field is
     * nulled first and re-read inside the same transaction, so getProfile afterwards returns the
     * new row.
     */
    public void saveProfile(User profile) {
        CrashlyticsLogger.logStackTrace();
        cachedProfile = null; // Nullify
        realm.beginTransaction();
        realm.delete(User.class);
        realm.insertOrUpdate(profile);
        cachedProfile = realm.where(User.class).findFirst(); // Refresh
        realm.commitTransaction();
    }

    public synchronized void saveToken(Token token) {
        CrashlyticsLogger.logStackTrace();
        realm.beginTransaction();
        realm.delete(Token.class);
        // A null token leaves no Token row, so the getters return empty strings.
        if (token != null) {
            realm.insert(token);
        }
        realm.commitTransaction();
        // Runs after the commit, once the new token is readable from Realm.
        App.getInstance().initGlide();
    }

    /**
     * grant_type values for the OAuth 2.0 token request.
     */
    public enum GrandType {
        AUTHORIZATION("authorization_code"), REFRESH("refresh_token");

        String value;

        GrandType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
