/*
 * Backs the risk-assessment interactor with shared singletons: case loading goes to
 * CaseProvider.fetchCaseQuietly and saving goes to EventManager.postEvents, each passing the
 * caller's callback through unchanged.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class RiskAssessmentInteractorImpl implements RiskAssessmentInteractor {

    @Override
    public void loadCase(String caseId, ProviderCallback callback) {
        // Results reach the presenter through the callback it supplied.
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }

    @Override
    public void saveRiskAssessment(String caseId, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(caseId, events, callback);
    }

}
