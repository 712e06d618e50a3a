/*
 * The repair approval screen view; the presenter gives it each loaded Case through showCase.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface RepairApprovalView extends ScreenView {

    void showCase(Case loadedCase);
}
