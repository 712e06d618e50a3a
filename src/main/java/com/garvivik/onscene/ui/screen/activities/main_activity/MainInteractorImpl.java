package com.garvivik.onscene.ui.screen.activities.main_activity;

import app.model.Token;
import app.model.User;
import app.storage.LoginCallback;

import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.network.requests.FileUploadRequestBody;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.NetworkUtils;

/**
 * Repeats the isLoggedIn and loadWorkshop code of DefaultMainModel and adds the case and user
 * calls.
 */
public class MainInteractorImpl extends DefaultMainModel implements MainInteractor {

    @Override
    public void requestData(String entryId, ProviderCallback callback) {
        // Refreshes one case's details by entryId. Results arrive on the callback.
        CaseProvider.getInstance().refreshCaseDetails(entryId, callback);
    }

    @Override
    public void requestUser(ProviderCallback callback) {
        UserDataProvider.getInstance().refreshProfile(callback);
    }

    /**
     * Comprobamos si el usuario está logueado
     */
    @Override
    public boolean isLoggedIn() {
        Token token = UserDataProvider.getInstance().getToken();
        User user = UserDataProvider.getInstance().getProfile();
        boolean loggedIn = user != null && AssistanceNumberProvider.getInstance().getCount() > 0 && token != null && token.getAccessToken() != null && token.getRefreshToken() != null;
        // Logs each check as true or false, then the result after the arrow. Workshop count is
        // logged but does not affect loggedIn.
        CrashlyticsLogger.logValue("" + (UserDataProvider.getInstance().getProfile() != null) + ", " + (WorkshopProvider.getInstance().getWorkshopCount() > 0) + ", " + (AssistanceNumberProvider.getInstance().getCount() > 0) + ", " + (token != null) + ", " + (token != null && token.getAccessToken() != null) + ",  " + (token != null && token.getRefreshToken() != null) + ", " + (false) + " -> " + loggedIn);
        return loggedIn;
    }

    /**
     * Buscamos el caso por su entryId
     */
    @Override
    public Case findCase(String entryId) {
        return CaseProvider.getInstance().findCaseByEntryId(entryId);
    }

    /**
     * Iniciamos proceso de login
     */
    @Override
    public void revokeToken(LoginCallback callback) {
        // The callback reports the outcome.
        UserDataProvider.getInstance().revokeToken(true, callback);
    }

    /**
     * Lanzamos el proceso de envío del caso
     */
    @Override
    public void uploadImage(String userName, String caseNo, int rotation, FileUploadRequestBody.ProgressListener callback) {
        // rotation is passed through unchanged to the upload.
        NetworkUtils.uploadImage(userName, caseNo, rotation, callback);
    }

    /**
     * Cargamos el taller
     */
    @Override
    public void loadWorkshop(ProviderCallback callback) {
        WorkshopProvider.getInstance().getCurrentWorkshop(callback);
    }
}
