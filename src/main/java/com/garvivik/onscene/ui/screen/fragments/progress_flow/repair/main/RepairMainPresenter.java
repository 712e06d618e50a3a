/*
 * Lists what the repair screen asks of its presenter: load the case, open one of three repair
 * routes, or start the repair. Each call takes the case id.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface RepairMainPresenter<V extends RepairMainView, I extends RepairMainInteractor>
        extends PresenterContract<V, I> {

    void loadCase(String caseId);

    void openRepairReview(String caseId);

    void openRepairAlternative(String caseId);

    void openRepairStart(String caseId);

    void startRepair(String caseId);
}
