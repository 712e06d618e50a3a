/*
 * View contract for the risk-assessment screen, adding showCase to ScreenView so the presenter can
 * hand over a loaded case.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface RiskAssessmentsView extends ScreenView {

    void showCase(Case caseData);

}
