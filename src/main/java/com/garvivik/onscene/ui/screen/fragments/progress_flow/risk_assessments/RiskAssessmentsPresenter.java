/*
 * Presenter contract for the risk-assessment screen: it loads the case, posts the confirmation,
 * and navigates to the progress or repair-approval screens, with each call keyed by case id.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface RiskAssessmentsPresenter<V extends RiskAssessmentsView, I extends RiskAssessmentInteractor>
        extends PresenterContract<V, I> {

    void confirmRiskAssessment(String caseId);

    void openProgress(final String caseId);

    void openRepairApproval(String caseId);

    void loadCase(String caseId);

}
