/*
 * Binds the PDF reader fragment's views for ButterKnife: the constructor finds the pdfView and
 * progressBar views in the inflated layout and stores them on the fragment, and unbind sets both
 * fields back to null.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents.pdf_view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.garvivik.onscene.R;

public class PdfReaderFragment_ViewBinding implements Unbinder {
    private PdfReaderFragment target;

    @UiThread
    public PdfReaderFragment_ViewBinding(PdfReaderFragment target, View source) {
        this.target = target;

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PdfReaderFragment target = this.target;
        // target is set to null right after this check, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pdfView = null;
        target.progressBar = null;
    }
}
