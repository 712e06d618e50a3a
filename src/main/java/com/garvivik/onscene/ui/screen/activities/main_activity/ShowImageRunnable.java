/*
 * Runs on the handler's thread once ImageLoadTask has copied the image, passing that task's
 * dialog, image view, Uri and case id to MainActivity.loadPreviewImage.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

class          ShowImageRunnable implements Runnable {
    final ImageLoadTask                     imageLoadTask;

    ShowImageRunnable(ImageLoadTask imageLoadTask) {
        this.imageLoadTask = imageLoadTask;
    }

    @Override
    public void run() {
        imageLoadTask.activity.loadPreviewImage(imageLoadTask.dialog, imageLoadTask.view, imageLoadTask.uri, imageLoadTask.caseId);
    }
}
