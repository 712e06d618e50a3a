package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), whose PDF engine is
 * native code built for Android. Called when a document cannot be loaded.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
