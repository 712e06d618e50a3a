package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), whose PDF engine is
 * native code built for Android. Called when a document has loaded, with its
 * page count.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
