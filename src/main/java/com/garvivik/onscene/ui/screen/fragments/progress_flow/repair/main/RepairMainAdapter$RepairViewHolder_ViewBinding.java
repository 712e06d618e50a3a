/*
 * Looks up the row's title TextView by id and stores it in the holder's field, then clears that
 * field again on unbind.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class RepairMainAdapter$RepairViewHolder_ViewBinding implements Unbinder {
    private RepairMainAdapter.RepairViewHolder target;

    @UiThread
    public RepairMainAdapter$RepairViewHolder_ViewBinding(RepairMainAdapter.RepairViewHolder repairViewHolder, View view) {
        this.target = repairViewHolder;
        repairViewHolder.repairListItemTitle = Utils.findRequiredViewAsType(view, R.id.repairListItemTitle, "field 'repairListItemTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        RepairMainAdapter.RepairViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.repairListItemTitle = null;
    }
}
