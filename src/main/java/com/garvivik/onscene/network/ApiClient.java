/*
 * Builds and caches one Retrofit-backed ApiService per key, where the key is the base URL plus an
 * optional request-body hash, so callers with the same key share one configured OkHttp client.
 * getInstance builds a client on a miss and stores it in the static map; release removes this
 * client's own entry, and clearInstances drops the whole map so the next getInstance starts empty.
 * Each client's OkHttp chain adds auth headers, sets an Accept header, then logs the request,
 * retries unsuccessful responses and logs the buffered response before Retrofit decodes it with a
 * lenient Gson.
 */
package com.garvivik.onscene.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.NetworkUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class ApiClient {


    /**
     * Created lazily by getInstance and set back to null by clearInstances, so getInstance and
     * release both check for null before using it.
     */
    private static HashMap<String, ApiClient> instances;
    private final ApiService service;
    /**
     * Kept so release removes exactly the entry that getInstance stored this client under.
     */
    private final String key;

    private ApiClient(String baseUrl, RequestBody body) {
        // This must match the key built in getInstance, or release misses the entry. For
        // example, baseUrl "base/" with a body hashing to 42 gives "base/42"; without a body the
        // key is baseUrl alone.
        key = baseUrl + (body != null ? body.hashCode() : "");

        CrashlyticsLogger.logValue(key);

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Application interceptors run in the order they are added: auth header, then Accept, then
        // logging and retry. The logged request therefore already carries both headers. OkHttp
        // consults the authenticator inside chain.proceed, so any 401 challenge it answers is
        // handled before the retry loop sees the response.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .authenticator(new TokenAuthenticator())
                .addInterceptor(new AuthHeaderInterceptor(body))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder().header("Accept", "*/*").build());
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        long t1 = System.currentTimeMillis();
                        Request request = chain.request();
                        Object requestJson = NetworkUtils.requestToJson(request);
                        CrashlyticsLogger.logValue("request=" + requestJson);
                        try {
                            Response response = chain.proceed(request);
                            int tryCount = 0;
                            // Any non-2xx code is retried up to two more times, for three calls in
                            // all. For example, 500, 500, 200 returns the 200, while three 500s
                            // leave the loop and the last 500 is passed on.
                            while (!response.isSuccessful() && tryCount < 2) {
                                CrashlyticsLogger.logValue("tryCount=" + tryCount + ", code=" + response.code() + ", url=" + request.url());
                                tryCount++;
                                // retry the request
                                Request newRequest = request.newBuilder().build();
                                response.close(); //close current response before calling proceed() again
                                response = chain.proceed(newRequest);
                            }

                            ResponseBody responseBody = response.body();
                            MediaType mediaType = responseBody.contentType();
                            // bytes() reads and closes the body, so the return builds a fresh body
                            // from the same bytes and media type, and Retrofit can still read what
                            // was logged.
                            byte[] responseBodyBytes = responseBody.bytes();
                            long t2 = System.currentTimeMillis();
                            CrashlyticsLogger.logValue("response in " + (t2 - t1) + " ms response=" + NetworkUtils.responseToJson(response, mediaType, responseBodyBytes));
                            return response.newBuilder().body(ResponseBody.create(responseBodyBytes, mediaType)).build();
                        } catch (Exception e) {
                            long t2 = System.currentTimeMillis();
                            CrashlyticsLogger.logValue("exception in " + (t2 - t1) + " ms exception=" + e.getMessage() + ", request=" + requestJson);
                            throw e;
                        }
                    }
                });

        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();

        // Retrofit requires a base URL that ends in '/', and rejects one that does not.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));

        service = retrofitBuilder.build().create(ApiService.class);
    }

    /**
     * Holders of an existing ApiClient can keep using it; only the lookup map is reset.
     */
    public static void clearInstances() {
        ApiClient.instances = null;
    }

    public static ApiClient getInstance(String baseUrl) {
        return getInstance(baseUrl, null);
    }

    /**
     * This method allow for a getInstance per unique key (baseUrl and body)
     *
     * @param baseUrl base url
     * @param body    request body
     * @return api client instance
     */
    public static ApiClient getInstance(String baseUrl, RequestBody body) {
        // Only the body's hashCode enters the key, so two bodies with matching hash codes share
        // one client.
        String key = baseUrl + (body != null ? body.hashCode() : "");

        if (ApiClient.instances == null) {
            ApiClient.instances = new HashMap<>();
        }

        // A hit returns the stored client as it is; only a miss builds a new client from these
        // arguments.
        if (!ApiClient.instances.containsKey(key)) {
            ApiClient apiClient = new ApiClient(baseUrl, body);
            ApiClient.instances.put(key, apiClient);
        }
        return ApiClient.instances.get(key);
    }

    public ApiService getService() {
        return service;
    }

    /**
     * After release, the next getInstance for this key builds a new client, while this instance
     * stays usable by anyone who still holds it.
     */
    public void release() {
        if (ApiClient.instances != null) {
            ApiClient.instances.remove(key);
        }
    }
}
