/*
 * Connects RepairApprovalFragment to its layout. The constructor looks up each view by id, stores
 * it in the fragment's field, and installs debouncing click listeners that call the fragment's
 * handlers, keeping its own reference to every clickable view. unbind undoes this by dropping the
 * target and removing each stored view's listener before clearing the reference. The call text and
 * the call image share one handler, and repairApprovalText is bound without a listener.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class RepairApprovalFragment_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can drop it; the listeners capture the fragment parameter directly.
     */
    private RepairApprovalFragment target;

    /**
     * These are the same views stored in the fragment's fields, kept here so unbind can remove
     * their listeners.
     */
    private View callTextView;
    private View callImageView;
    private View approvedButtonView;
    private View tempRepairButtonView;

    @UiThread
    public RepairApprovalFragment_ViewBinding(final RepairApprovalFragment fragment, View source) {
        this.target = fragment;

        // ButterKnife's findRequiredView throws when the id is missing from source and names the
        // field in the message, so a layout lacking any of these six views fails at binding time.
        fragment.repairApprovalText = Utils.findRequiredViewAsType(source, R.id.repairApprovalText, "field 'repairApprovalText'", TextView.class);
        View viewSource = Utils.findRequiredView(source, R.id.repairApprovalCallText, "field 'repairApprovalCallText'");
        fragment.repairApprovalCallText = Utils.castView(viewSource, R.id.repairApprovalCallText, "field 'repairApprovalCallText'", TextView.class);
        this.callTextView = viewSource;
        // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on
        // the next main-thread pass, so a quick double tap runs the handler once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onRepairApprovalCallClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.repairApprovalCallImage, "field 'repairApprovalCallImage'");
        fragment.repairApprovalCallImage = Utils.castView(viewSource, R.id.repairApprovalCallImage, "field 'repairApprovalCallImage'", ImageView.class);
        this.callImageView = viewSource;
        // Uses the same handler as the call text, so either view opens the call assistance dialog.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onRepairApprovalCallClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.repairApprovalApprovedButton, "field 'repairApprovalApprovedButton'");
        fragment.repairApprovalApprovedButton = Utils.castView(viewSource, R.id.repairApprovalApprovedButton, "field 'repairApprovalApprovedButton'", ButtonWithLoading.class);
        this.approvedButtonView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onRepairApprovalApprovedButtonClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.repairApprovalTempRepairButton, "field 'repairApprovalTempRepairButton'");
        fragment.repairApprovalTempRepairButton = Utils.castView(viewSource, R.id.repairApprovalTempRepairButton, "field 'repairApprovalTempRepairButton'", ButtonWithLoading.class);
        this.tempRepairButtonView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onRepairApprovalTempRepairButtonClick();
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.repairApprovalCancelCaseButton, "field 'repairApprovalCancelCaseButton'");
        fragment.repairApprovalCancelCaseButton = Utils.castView(viewSource, R.id.repairApprovalCancelCaseButton, "field 'repairApprovalCancelCaseButton'", ButtonWithLoading.class);
        this.cancelCaseButtonView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onRepairApprovalCancelCaseButtonClick();
            }
        });
    }
    private View cancelCaseButtonView;

    @Override
    public void unbind() {
        // Only this binding's references and listeners are cleared; the fragment's view fields
        // keep their values. A second call would dereference the cleared view fields and throw.
        target = null;
        callTextView.setOnClickListener(null);
        callTextView = null;
        callImageView.setOnClickListener(null);
        callImageView = null;
        approvedButtonView.setOnClickListener(null);
        approvedButtonView = null;
        tempRepairButtonView.setOnClickListener(null);
        tempRepairButtonView = null;
        cancelCaseButtonView.setOnClickListener(null);
        cancelCaseButtonView = null;
    }
}
