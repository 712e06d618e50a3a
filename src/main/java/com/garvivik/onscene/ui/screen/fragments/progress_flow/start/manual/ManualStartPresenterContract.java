/*
 * Actions the manual start presenter offers, each keyed by a case id: opening the location,
 * progress and risk assessment screens, asking for arrival confirmation, posting ETA or POST_MA
 * events, and loading the case.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

import java.util.Date;

public interface ManualStartPresenterContract<V extends ManualStartView, I extends ManualEtaModelContract>
        extends PresenterContract<V, I>
{
    void openManualLocation(String caseId);
    void openProgress(String caseId);
    void requestArrivalConfirmation(String caseId);
    void submitEta(String caseId, Date date);
    void submitMaEvent(String caseId);
    void loadCase(String caseId);
    void openRiskAssessment(String caseId);
}
