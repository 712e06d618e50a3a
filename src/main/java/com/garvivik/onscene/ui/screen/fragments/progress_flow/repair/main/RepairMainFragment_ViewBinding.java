/*
 * Connects the repair fragment to its layout. It finds the list, the start button and two title
 * views by id and assigns them to the fragment's fields, and it routes clicks on the start button
 * to onStartButtonClick. unbind undoes this, so the fragment stops holding the views.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class RepairMainFragment_ViewBinding implements Unbinder {
    private RepairMainFragment target;
    private View startButtonView;

    @UiThread
    public RepairMainFragment_ViewBinding(RepairMainFragment repairMainFragment, View view) {
        this.target = repairMainFragment;
        repairMainFragment.repairTypesRecyclerView = Utils.findRequiredViewAsType(view, R.id.repairTypesRecyclerView, "field 'repairTypesRecyclerView'", RecyclerView.class);
        View buttonView = Utils.findRequiredView(view, R.id.repairStartButton, "field 'repairStartButton'");
        repairMainFragment.repairStartButton = Utils.castView(buttonView, R.id.repairStartButton, "field 'repairStartButton'", ButtonWithLoading.class);
        // The view is kept here so unbind can still remove its click listener after the fragment's
        // field has been cleared.
        this.startButtonView = buttonView;
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled, so a rapid double tap calls onStartButtonClick once.
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                repairMainFragment.onStartButtonClick();
            }
        });
        repairMainFragment.repairTitle = Utils.findRequiredViewAsType(view, R.id.repairTitle, "field 'repairTitle'", TextView.class);
        repairMainFragment.repairSubtitle = Utils.findRequiredViewAsType(view, R.id.repairSubtitle, "field 'repairSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        RepairMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.repairTypesRecyclerView = null;
        target.repairStartButton = null;
        target.repairTitle = null;
        target.repairSubtitle = null;

        // Removing the listener stops the button from calling into the fragment after unbinding.
        startButtonView.setOnClickListener(null);
        startButtonView = null;
    }
}
