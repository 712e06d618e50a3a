/*
 * Streams a file into an OkHttp request in 8192-byte chunks and posts a percentage to a
 * main-thread Handler after each chunk.
 */
package com.garvivik.onscene.network.requests;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Sends a file as it is and tells the listener, on the main thread, how many percent are written.
 */
public class FileUploadRequestBody extends RequestBody {

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public FileUploadRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse, and the body then has no
        // content type.
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        byte[] buffer = new byte[8192];
        Handler handler = new Handler(Looper.getMainLooper());
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // Computed in long before the cast, so 100 * written does not overflow int. For
                // example, a 20000-byte file reports 40, 81, then 100.
                final int percent = total > 0 ? (int) (100 * written / total) : 100;
                if (listener != null) {
                    // Posted rather than called, so the listener runs on the main thread whatever
                    // thread writes the body. Callbacks may arrive after writeTo has returned, and
                    // an empty file posts none.
                    handler.post(() -> listener.onProgress(percent));
                }
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int percentageProgress);

        void onError(String message);

        void onFinish();
    }
}
