/*
 * Builds JSON summaries of OkHttp requests and responses for logging, checks connectivity, and
 * uploads the prepared image. uploadImage prepares the file on a background thread and posts the
 * multipart send back to the thread that called it. There Retrofit enqueues the request, and its
 * callback maps the server's status and message to listener.onFinish or onError. An analytics
 * event with the HTTP status is logged on every response and on every failure.
 */
package com.garvivik.onscene.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.network.requests.FileUploadRequestBody;
import com.garvivik.onscene.network.responses.ImageUploadResponse;

import java.io.File;

import app.model.User;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class NetworkUtils {

    /**
     * Records only the method and URL, with no headers or body. If reading them throws, the
     * exception is logged and the partly filled object is returned.
     */
    public static Object requestToJson(Request request) {
        JsonObject jRequest = new JsonObject();

        try {
            jRequest.addProperty("method", request.method());
            jRequest.addProperty("url", request.url().toString());
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }

        return jRequest;
    }

    /**
     * The body is included as text only for text/plain and for application/json, xml or html,
     * matched by prefix. Other types get a placeholder such as "image/jpeg type, 2048 bytes", and
     * a null byte array gives a null body with length 0.
     */
    public static Object responseToJson(Response response, MediaType contentType, byte[] byteArray) {
        String sType = null, sSubType = null;

        if (contentType != null) {
            sType = contentType.type().toLowerCase();
            sSubType = contentType.subtype().toLowerCase();
        }
        JsonObject jResponse = new JsonObject();

        try {
            Gson gson = new Gson();

            jResponse.addProperty("code", response.code());
            jResponse.addProperty("url", response.request().url().toString());
            jResponse.addProperty("contentType", contentType != null ? contentType.toString() : null);
            // Gson serializes the Headers object by reflection rather than as a name-to-value map.
            jResponse.add("headers", gson.toJsonTree(response.headers()));
            jResponse.addProperty("length", byteArray != null ? byteArray.length : 0);
            jResponse.addProperty(
                    "body",
                    byteArray != null ?
                            (
                                    sType != null && sSubType != null &&
                                    (
                                            (sType.startsWith("text") && sSubType.startsWith("plain")) ||
                                            (
                                                    sType.startsWith("application") &&
                                                    (sSubType.startsWith("json") || sSubType.startsWith("xml") || sSubType.startsWith("html"))
                                            )
                                    )
                            ) ?
                                    new String(byteArray) : "" + contentType + " type, " + byteArray.length + " bytes"
                            :
                            null
            );
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }

        return jResponse;
    }

    public static boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Reports true only when there is an active network that is connected; a missing
        // ConnectivityManager gives false.
        if (networkInfo != null && networkInfo.isConnected()) {
            available = true;
        }
        CrashlyticsLogger.logValue(available);
        return available;
    }

    public static void uploadImage(String caseNo, String access, int angleExif, FileUploadRequestBody.ProgressListener listener) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        new Thread(() -> {
            // Rotation and recompression decode full bitmaps, so they run on the new thread and
            // not on the caller's.
            File file = ImageUtils.prepareImage(angleExif);
            FileUploadRequestBody body = new FileUploadRequestBody(file, "multipart/form-data", listener);
            CrashlyticsLogger.logValue(file.getName() + ", " + angleExif);
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
            handler.post(() -> {
                sendUpload(caseNo, access, part, listener);
            });
        }).start();
    }

    /**
     * The base URL and path come from User; the listener receives failures here and upload
     * progress through the request body.
     */
    private static void sendUpload(String caseNo, String access, MultipartBody.Part part, FileUploadRequestBody.ProgressListener listener) {
        Call<ResponseBody> call = ApiClient.getInstance(User.getSosBase()).getService().uploadImage(User.getSosPath(), caseNo, access, part);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (listener != null) {
                    listener.onError(ResourceUtils.getString(R.string.failed_upload_image));
                }
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_UPLOAD_IMAGE, bundle);
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                CrashlyticsLogger.logStackTrace();
                if (listener != null) {
                    // Only HTTP 200 has its body parsed; any other code reports the generic upload
                    // failure.
                    if (response.code() == 200) {
                        try {
                            String body = response.body().string();
                            ImageUploadResponse uploadResponse = new Gson().fromJson(body, ImageUploadResponse.class);
                            String status = uploadResponse.getStatus();
                            String message = uploadResponse.getMessage();
                            if (ImageUploadResponse.Status.OK.getValue().equals(status)) {
                                // A known success message finishes the upload, and a known
                                // "another user" message maps to its own string. Any other message
                                // under status OK is passed to the listener as it is.
                                if (ImageUploadResponse.Message.DOCUMENT_UPLOADED_SUCCESS.getText().equals(message)) {
                                    listener.onFinish();
                                } else if (ImageUploadResponse.Message.CASE_HAVE_ANOTHER_USER.getText().equals(message)) {
                                    listener.onError(ResourceUtils.getString(R.string.failed_upload_image_case_have_another_user));
                                } else {
                                    listener.onError(message);
                                }
                            } else {
                                listener.onError(ResourceUtils.getString(R.string.failed_upload_image));
                            }

                        } catch (Exception e) {
                            // Any exception while reading or parsing the body, including a null
                            // body, is reported to the listener as success.
                            listener.onFinish();
                        }
                    } else {
                        listener.onError(ResourceUtils.getString(R.string.failed_upload_image));
                    }
                }
                // The analytics event is logged whether or not a listener is set, with the HTTP
                // code as text; network failures log "not_available" instead.
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "" + response.code());
                Analytics.logEvent(Analytics.Event.HTTP_UPLOAD_IMAGE, bundle);
            }
        });
    }
}
