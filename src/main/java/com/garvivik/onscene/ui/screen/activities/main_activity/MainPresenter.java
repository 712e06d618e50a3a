/*
 * Adds account and upload actions to the main presenter, using a MainInteractorImpl model and a
 * MainView. Logout first checks for pending case events, and only without them does it revoke the
 * token and, on success, replace the screen stack with login. Uploading a case image chains
 * asynchronous steps. The cached profile supplies the user name and the case found by entry id
 * supplies the case number. After the upload finishes or fails, the case details are refreshed
 * before the view runs its fragment tasks and dismisses the upload dialog.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.os.Bundle;

import app.model.User;
import app.storage.LoginCallback;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.network.requests.FileUploadRequestBody;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;

class MainPresenter<V extends MainView, I extends MainInteractor> extends BaseMainPresenter<V, I> implements PresenterContract<V, I> {

    MainPresenter() {
        // The superclass constructor runs first and installs a DefaultMainModel; this call
        // replaces it with MainInteractorImpl, which the interactor calls below need.
        setModel((I) new MainInteractorImpl());
    }

    /**
     * Both the cached and the fresh profile update the view, so showUser can run twice. Non-User
     * results are ignored.
     */
    private void loadUserData() {
        CrashlyticsLogger.logStackTrace();
        getModel().requestUser(new ProviderCallback() {
            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logValue("" + result);
                if (result instanceof User) {
                    getView().showUser((User) result);
                }
            }

            @Override
            public void onCached(Object cached) {
                CrashlyticsLogger.logValue("" + cached);
                if (cached instanceof User) {
                    getView().showUser((User) cached);
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onPending(Object pending) {

            }
        });
    }

    /**
     * Pending case events keep the user signed in and show the offline events dialog. Otherwise
     * the token is revoked before login.
     */
    public void logout() {
        if (CaseProvider.getInstance().hasPendingEvents()) {
            // Loading is hidden before the dialog appears, and no token is revoked, so the session
            // stays as it was.
            getView().hideLoading();
            getView().showOfflineEventsDialog();
        } else {
            goToLogin();
        }
    }

    public void goToLogin() {
        getModel().revokeToken(new LoginCallback() {
            @Override
            public void onFailure(String msg) {
                CrashlyticsLogger.logValue(msg);
            }

            @Override
            public void onSuccess() {
                CrashlyticsLogger.logStackTrace();
                Bundle bundle = new Bundle();
                bundle.putBoolean("toolbarShow", false);
                getRouter().popToAndReplace("LOGIN", bundle);
            }
        });
    }

    public void openSettings() {
        // The profile request starts before navigating, and its callbacks update the view whenever
        // the provider answers.
        loadUserData();
        getRouter().navigateTo("SETTINGS");
    }

    public void uploadCaseImage(final String entryId, final int rotation) {
        // Only the cached profile drives the upload; a fresh onResult is ignored.
        getModel().requestUser(new ProviderCallback() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onCached(Object cached) {
                // Without a cached User or a matching case, the method returns without uploading.
                if (!(cached instanceof User)) {
                    return;
                }
                User user = (User) cached;
                final Case currentCase = getModel().findCase(entryId);
                if (currentCase == null) {
                    return;
                }

                // The upload is keyed by the profile's user name and the case number, not by
                // entryId.
                getModel().uploadImage(user.getUserName(), currentCase.getCaseNo(), rotation, new FileUploadRequestBody.ProgressListener() {
                    @Override
                    public void onError(String message) {
                        CrashlyticsLogger.logValue(message);
                        // Case details are refreshed even after a failed upload, and both refresh
                        // outcomes show the upload's error message, not the refresh error.
                        getModel().requestData(entryId, new ProviderCallback() {
                            @Override
                            public void onResult(Object result) {
                                CrashlyticsLogger.logStackTrace();
                                getView().runFragmentTasks();
                                getView().dismissUploadDialog();
                                getView().showMessage(message);
                            }

                            @Override
                            public void onCached(Object cached) {

                            }

                            @Override
                            public void onError(String refreshError) {
                                CrashlyticsLogger.logStackTrace();
                                getView().runFragmentTasks();
                                getView().dismissUploadDialog();
                                getView().showMessage(message);
                            }

                            @Override
                            public void onPending(Object pending) {

                            }
                        });
                    }

                    @Override
                    public void onProgress(int percentageProgress) {
                        // Forwards the percentage exactly as the upload listener reports it.
                        getView().showProgressPercent(percentageProgress);
                    }

                    @Override
                    public void onFinish() {
                        CrashlyticsLogger.logStackTrace();
                        // After a successful upload the fragment tasks run. A message appears
                        // only if the refresh fails.
                        getModel().requestData(entryId, new ProviderCallback() {
                            @Override
                            public void onResult(Object result) {
                                CrashlyticsLogger.logStackTrace();
                                getView().runFragmentTasks();
                                getView().dismissUploadDialog();
                            }

                            @Override
                            public void onCached(Object cached) {

                            }

                            @Override
                            public void onError(final String message) {
                                CrashlyticsLogger.logValue(message);
                                getView().runFragmentTasks();
                                getView().dismissUploadDialog();
                                getView().showMessage(message);
                            }

                            @Override
                            public void onPending(Object pending) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A profile request error only dismisses the upload dialog; no message is shown.
                CrashlyticsLogger.logStackTrace();
                getView().dismissUploadDialog();
            }

            @Override
            public void onPending(Object pending) {

            }
        });
    }

}
