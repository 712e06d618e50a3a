/*
 * Switches Glide's URL loading to an OkHttp client with the same timeouts and connection retry as
 * ApiClient, the same authenticator type and an auth header interceptor, but without ApiClient's
 * logging and retry loop. Responses are rewritten to be cacheable for four hours and are stored in
 * an OkHttp cache in the app's cache directory, so an image URL that has already been fetched can
 * be served without a new request.
 */
package com.garvivik.onscene.network;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Custom okhttp3 client used by Glide.
 */
public class GlideImageModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        CrashlyticsLogger.logStackTrace();
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .authenticator(new TokenAuthenticator())
                .addInterceptor(new AuthHeaderInterceptor());

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                CrashlyticsLogger.logStackTrace();
                Response originalResponse = chain.proceed(chain.request());
                // max-age=14400 means 14400 seconds, which is four hours, and it replaces any
                // Cache-Control header the server sent, so OkHttp's cache keeps the response for
                // that long.
                return originalResponse.newBuilder().header("Cache-Control", "max-age=14400").build();
            }
        });
        // A limit of Integer.MAX_VALUE bytes caps the cache at about 2 GiB.
        builder.cache(new Cache(App.getInstance().getCacheDir(), Integer.MAX_VALUE));

        okhttp3.OkHttpClient client = builder.build();
        com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory factory = new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client);
        // replace drops the loaders registered for GlideUrl to InputStream and puts this factory
        // in their place, so image URLs are fetched through the client built above.
        glide.getRegistry().replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, factory);
    }

}
