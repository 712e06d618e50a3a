/*
 * Operations the repair approval fragment calls: loading the case, leaving to the case list,
 * confirming the current step by fragmentType and posting the POST_RFP event.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface RepairApprovalPresenterContract<V extends RepairApprovalView, I extends ApprovalInteractor> extends PresenterContract<V, I> {

    void loadCase(String id);

    void openCaseList();

    void handleApproval(String id, int fragmentType);

    void postRfpEvent(String id);
}
