/*
 * Declares the data operations the risk-assessment presenter calls: fetching a case by id and
 * posting a list of events for it, each reporting back through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface RiskAssessmentInteractor extends ModelContract {

    void loadCase(String caseId, ProviderCallback callback);

    void saveRiskAssessment(String caseId, List<Event> events, ProviderCallback callback);

}
