/*
 * Binds and unbinds the fragment's view field. The constructor looks up the progressCaseRecycler
 * view and stores it in progressRecycler, and unbind clears that field and its own reference.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ProgressArchiveFragment_ViewBinding implements Unbinder {
    private ProgressArchiveFragment target;

    @UiThread
    public ProgressArchiveFragment_ViewBinding(ProgressArchiveFragment progressArchiveFragment, View view) {
        this.target = progressArchiveFragment;
        progressArchiveFragment.progressRecycler = Utils.findRequiredViewAsType(view, R.id.progressCaseRecycler, "field 'progressRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProgressArchiveFragment target = this.target;
        // A second unbind call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressRecycler = null;
    }
}
