/*
 * Rewrites each outgoing OkHttp request before it goes on down the chain. It works in one of two
 * modes, fixed when the interceptor is built.
 */
package com.garvivik.onscene.network;

import com.garvivik.onscene.data.providers.UserDataProvider;

import app.model.Token;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Without a body, every call carries the stored access token as its Authorization header (none
 * while no token is stored). With a body, as ApiClient builds the token and revoke calls, that
 * form body is sent in place of the empty one and no token is added.
 */
public class AuthHeaderInterceptor implements Interceptor {

    /**
     * Null selects header mode; non-null selects body replacement for every request through this
     * interceptor.
     */
    private final RequestBody body;

    public AuthHeaderInterceptor() {
        this(null);
    }

    public AuthHeaderInterceptor(RequestBody body) {
        this.body = body;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (body != null) {
            // Keeps the request's own method, so a POST stays a POST with only its body swapped.
            builder.method(request.method(), body);
        } else {
            // The token is read on every request, so one saved by TokenAuthenticator applies to
            // the next call.
            Token token = UserDataProvider.getInstance().getToken();
            if (token != null && token.getAccessToken() != null) {
                builder.header("Authorization", token.getTokenType() + " " + token.getAccessToken());
            }
        }
        return chain.proceed(builder.build());
    }
}
