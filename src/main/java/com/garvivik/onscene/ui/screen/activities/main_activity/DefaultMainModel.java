/*
 * Default MainModel: it decides login state from stored user, token and assistance number data,
 * and it loads the current workshop through WorkshopProvider.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import app.model.Token;
import app.model.User;

import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class DefaultMainModel implements MainModel {

    @Override
    public boolean isLoggedIn() {
        Token token = UserDataProvider.getInstance().getToken();
        User user = UserDataProvider.getInstance().getProfile();
        // Login needs all of these: a profile, a positive assistance number count, a token, and
        // both an access and a refresh token. Example: a complete token with zero assistance
        // numbers gives false.
        boolean loggedIn = user != null && AssistanceNumberProvider.getInstance().getCount() > 0 && token != null && token.getAccessToken() != null && token.getRefreshToken() != null;
        // The log lists each check as true or false before the arrow; the workshop count appears
        // there but does not affect the result.
        CrashlyticsLogger.logValue("" + (UserDataProvider.getInstance().getProfile() != null) + ", " + (WorkshopProvider.getInstance().getWorkshopCount() > 0) + ", " + (AssistanceNumberProvider.getInstance().getCount() > 0) + ", " + (token != null) + ", " + (token != null && token.getAccessToken() != null) + ",  " + (token != null && token.getRefreshToken() != null) + ", " + (false) + " -> " + loggedIn);
        return loggedIn;
    }

    @Override
    public void loadWorkshop(ProviderCallback callback) {
        WorkshopProvider.getInstance().getCurrentWorkshop(callback);
    }

}
