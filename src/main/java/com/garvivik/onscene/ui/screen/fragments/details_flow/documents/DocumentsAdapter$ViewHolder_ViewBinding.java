/*
 * Connects a document row's ViewHolder to its layout for ButterKnife: the constructor finds the
 * pdfName TextView in the row view and stores it on the holder, and unbind clears that reference
 * again.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class DocumentsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DocumentsAdapter.ViewHolder target;

    @UiThread
    public DocumentsAdapter$ViewHolder_ViewBinding(DocumentsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.pdfName = Utils.findRequiredViewAsType(source, R.id.pdfName, "field 'pdfName'", TextView.class);
    }

    @Override
    public void unbind() {
        DocumentsAdapter.ViewHolder target = this.target;
        // Because target is set to null just below, a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pdfName = null;
    }
}
