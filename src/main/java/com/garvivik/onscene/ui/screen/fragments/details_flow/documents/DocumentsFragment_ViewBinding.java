/*
 * Binds the documents fragment's RecyclerView field for ButterKnife: the constructor finds the
 * documentsRecycler view in the inflated layout and stores it on the fragment, and unbind sets the
 * field back to null.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class DocumentsFragment_ViewBinding implements Unbinder {
    private DocumentsFragment target;

    @UiThread
    public DocumentsFragment_ViewBinding(DocumentsFragment target, View source) {
        this.target = target;

        target.documentList = Utils.findRequiredViewAsType(source, R.id.documentsRecycler, "field 'documentList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DocumentsFragment target = this.target;
        // Since target is set to null below, a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.documentList = null;
    }
}
