/*
 * Drives the risk-assessment screen between its view, a RiskAssessmentInteractorImpl model and the
 * router inherited from BasePresenter. loadCase fetches the case and pushes it to the view through
 * handleResult. confirmRiskAssessment posts one POST_RA event and, once a result comes back, asks
 * the router to replace this screen with vehicle identification. The two open methods build a
 * bundle with the case id and ask the router to show another screen.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import android.os.Bundle;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class RiskAssessmentsPresenterImpl<V extends RiskAssessmentsView, I extends RiskAssessmentInteractor>
        extends BasePresenter<V, I>
        implements RiskAssessmentsPresenter<V, I> {

    RiskAssessmentsPresenterImpl() {
        setModel((I) new RiskAssessmentInteractorImpl());
    }

    @Override
    public void confirmRiskAssessment(final String caseId) {
        CrashlyticsLogger.logMessage(caseId);
        // One event carrying code POST_RA and the YES flag label as its parameter is wrapped in a
        // single-element list, since the save call takes a List.
        Event event = new Event(caseId, Event.Code.POST_RA)
                .addParam(Event.Flag.YES.getLabel());
        List<Event> events = new ArrayList<>();
        events.add(event);
        getModel().saveRiskAssessment(caseId, events, new ProviderCallback() {
            @Override
            public void onCached(Object result) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String error) {
                // On failure the error text is shown and hideLoading resets the buttons from the
                // view's stored case, so the confirm button is enabled again if that case still
                // lacks POST_RA.
                CrashlyticsLogger.logMessage(error);
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();
                // Navigation happens only while the view is shown; a result that arrives after the
                // user left does nothing here.
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", caseId);
                    // The router is asked to swap the risk-assessment entry for the
                    // vehicle-identification screen, passing the case id under the key id.
                    getRouter().replaceRemovable("CASE_PROGRESS_RISK_ASSESSMENT", "CASE_PROGRESS_VEHICLE_IDENTIFICATION", bundle);
                }
            }
        });
    }

    @Override
    public void openProgress(final String caseId) {
        CrashlyticsLogger.logMessage(caseId);
        Bundle bundle = new Bundle();
        bundle.putString("id", caseId);
        // The ETA title string is passed as the toolbar title for the progress screen.
        bundle.putString("toolbarTitle", ResourceUtils.getString(R.string.eta_title));
        getRouter().show("CASE_PROGRESS", bundle);
    }

    @Override
    public void openRepairApproval(final String caseId) {
        CrashlyticsLogger.logStackTrace();
        Bundle bundle = new Bundle();
        bundle.putString("id", caseId);
        bundle.putInt("fragmentType", 2);
        getRouter().show("CASE_PROGRESS_REPAIR_APPROVAL", bundle);
    }

    @Override
    public void loadCase(final String caseId) {
        CrashlyticsLogger.logStackTrace();
        CrashlyticsLogger.logMessage(caseId);
        getModel().loadCase(caseId, new ProviderCallback() {
            @Override
            public void onCached(Object result) {
                // Both a cached and a fresh result go to handleResult, so the view may receive
                // showCase twice for one load, first with the cached data.
                CrashlyticsLogger.logStackTrace();
                handleResult(result);
            }

            @Override
            public void onError(String error) {
                // Load errors are only logged; the view keeps whatever it showed before.
                CrashlyticsLogger.logMessage(error);
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();
                handleResult(result);
            }
        });
    }


    private void handleResult(Object result) {
        // Results that are not a Case, including null, are ignored.
        if (result instanceof Case) {
            getView().showCase((Case) result);
        }
    }

}
