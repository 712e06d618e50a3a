/*
 * Acts as OkHttp's Authenticator, which is called after a 401 and returns either a retry request
 * or null. Null hands the 401 back to the caller.
 */
package com.garvivik.onscene.network;

import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import app.model.Token;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 once: the stored refresh token buys a new Token, which is stored, and the request
 * is sent again with it. A request that was already retried, or that carried no token (the token
 * calls themselves), keeps its 401.
 */
public class TokenAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        CrashlyticsLogger.logValue(response.code());
        // priorResponse is set once OkHttp has already retried, which stops an endless refresh
        // loop. A missing Authorization header marks the requests ApiClient builds with a body.
        if (response.priorResponse() != null || response.request().header("Authorization") == null) {
            return null;
        }
        RequestBody body = new FormBody.Builder()
                .add("grant_type", UserDataProvider.GrandType.REFRESH.getValue())
                .add("refresh_token", UserDataProvider.getInstance().getRefreshToken())
                .build();
        ApiClient client = ApiClient.getInstance("https://auth.service.example/", body);
        retrofit2.Response<Token> tokenResponse;
        // release runs whether execute returns or throws. An IOException from execute is not
        // caught here and ends the original call.
        try {
            tokenResponse = client.getService().requestToken().execute();
        } finally {
            client.release();
        }
        Token token = tokenResponse.body();
        // A refused refresh leaves the stored token untouched and lets the original 401 through.
        if (tokenResponse.code() != HttpURLConnection.HTTP_OK || token == null) {
            return null;
        }
        // Saved before the retry so that later requests pick it up through AuthHeaderInterceptor.
        UserDataProvider.getInstance().saveToken(token);
        return response.request().newBuilder()
                .header("Authorization", token.getTokenType() + " " + token.getAccessToken())
                .build();
    }
}
