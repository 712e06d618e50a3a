/*
 * Carries everything the preview step needs from the worker thread back to MainActivity. run
 * copies the picked image, and only when that copy succeeds does it post a ShowImageRunnable to
 * the handler, which hands the stored fields to loadPreviewImage on the handler's thread.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.utils.ImageUtils;

/** Prepares the chosen image off the main thread and, on success, posts the preview load to the handler. */
class          ImageLoadTask implements Runnable {
    final MainActivity      activity;
    final Uri               uri;
    final Handler           handler;
    final AlertDialog       dialog;
    final ImageView         view;
    final String            caseId;

    ImageLoadTask(MainActivity activity, Uri uri, Handler handler, AlertDialog dialog, ImageView view, String caseId) {
        this.activity = activity;
        this.uri      = uri;
        this.handler  = handler;
        this.dialog   = dialog;
        this.view     = view;
        this.caseId   = caseId;
    }

    @Override
    public void run() {
        // On a failed copy nothing is posted, so the preview is never loaded for this image.
        if (ImageUtils.copyImageFromUri(uri)) {
            handler.post(new ShowImageRunnable(this));}}
}
