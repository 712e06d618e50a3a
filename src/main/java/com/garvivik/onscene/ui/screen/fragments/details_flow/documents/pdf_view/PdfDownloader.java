/*
 * Downloads a PDF through ApiClient into the app cache directory and reports the stored file or an
 * error to one DownloadCallback. downloadFile fetches by file name. downloadCaseDocument first
 * deletes a cached copy, needs a signed-in user profile, fetches by request id and signature, and
 * logs the HTTP outcome to Analytics. Both stream a successful body to disk through
 * writeResponseToFile. setCallback must be called before a download for its result to be
 * delivered.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents.pdf_view;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.User;

import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PdfDownloader {

    /**
     * When null, every result and error is dropped silently.
     */
    private DownloadCallback callback;

    private static boolean deleteCachedFile(String fileName) {
        File dir = App.getInstance().getCacheDir();
        File file = new File(dir, fileName);
        // Only files whose resolved path lies under the cache directory are deleted. A name such
        // as "../x", which resolves outside it, is left alone and false is returned.
        if (!isInsideDir(dir, file))
            return false;
        return file.delete();
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as cacheX, or the cache directory
            // itself, from passing the prefix check. Any IOException while resolving counts as
            // outside.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the body in 1 KB chunks. onSuccess fires only after the output is flushed and closed.
     * Any exception is logged and reported to onError. Both streams are closed on every path.
     */
    private void writeResponseToFile(final ResponseBody body, final File file) {
        // A null body throws inside the try and is reported through onError like any other
        // failure.
        try (InputStream inputStream = body.byteStream();
             OutputStream output = new FileOutputStream(file)) {
            byte data[] = new byte[1024];
            int count;
            while ((count = inputStream.read(data))  != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            if (callback != null)
                callback.onSuccess(file);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            if (callback != null)
                callback.onError(e.getMessage());
        }
    }

    private static File getCacheFile(final String fileName) {
        File dir = App.getInstance().getCacheDir();
        // Keeps the text from the last '/' onward, slash included, which File resolves under the
        // cache directory: "docs/a.pdf" becomes cache/a.pdf. A null name, or one with no '/' such
        // as "a.pdf", becomes temp.pdf.
        String name = fileName == null || fileName.lastIndexOf('/') < 0 ? "temp.pdf" : fileName.substring(fileName.lastIndexOf('/'));
        CrashlyticsLogger.logValue(fileName + ", " + name);
        return new File(dir, name);
    }

    void downloadFile(final Bundle data) {
        CrashlyticsLogger.logStackTrace();
        final String fileName = data.getString("fileName");
        final File cacheFile = getCacheFile(fileName);
        CrashlyticsLogger.logValue(cacheFile);

        // This path needs no signed-in profile and logs no analytics event.
        Call<ResponseBody> call = ApiClient.getInstance(User.getSosBase()).getService().getFile(fileName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                CrashlyticsLogger.logStackTrace();
                if (response.isSuccessful()) {
                    writeResponseToFile(response.body(), cacheFile);
                } else {
                    // A non-success HTTP status is reported with a null message.
                    if (callback != null)
                        callback.onError(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());
            }
        });
    }

    void downloadCaseDocument(final Bundle data) {
        final String requestId = data.getString("id", null);
        String fileName = data.getString("fileName", null);
        String fileExt = data.getString("fileExt", null);
        String fileSign = data.getString("fileSign", null);
        // A missing name falls back to temp.pdf. The trimmed name picks the cached file to delete,
        // and that happens before the user check.
        fileName = fileName == null ? "temp.pdf" : fileName.trim();
        deleteCachedFile(fileName);

        User user = UserDataProvider.getInstance().getProfile();
        // Without a profile, no request is sent and the callback gets a null error.
        if (user == null) {
            if (callback != null)
                callback.onError(null);
            return;
        }

        final File cacheFile = getCacheFile(fileName);
        CrashlyticsLogger.logValue(cacheFile);

        Call<ResponseBody> call = ApiClient.getInstance(User.getSosBase()).getService().getCaseDocument(User.getSosPath(), user.getUserName(), fileSign, requestId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                CrashlyticsLogger.logStackTrace();
                if (response.isSuccessful()) {
                    // The status event is logged after the write attempt, whether or not writing
                    // succeeded, with the code as text such as "200".
                    writeResponseToFile(response.body(), cacheFile);
                    Bundle data = new Bundle();
                    data.putString(Analytics.EventParam.HTTP_STATUS.getKey(), response.code() + "");
                    Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DOCUMENT, data);
                } else {
                    if (callback != null)
                        callback.onError(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                CrashlyticsLogger.logStackTrace();
                if (callback != null)
                    callback.onError(t.getMessage());

                Bundle data = new Bundle();
                // Network failures are recorded with the status value not_available instead of a
                // code.
                data.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DOCUMENT, data);
            }
        });
    }

    void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    interface DownloadCallback {
        void onError(String error);
        void onSuccess(File file);
    }
}
