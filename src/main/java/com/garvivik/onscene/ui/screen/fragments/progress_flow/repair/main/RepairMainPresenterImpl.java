/*
 * Carries the repair screen's logic between its view, its interactor and the router. loadCase
 * fetches the case and passes any Case result, fresh or cached, to the view's showCase. The three
 * open methods all navigate to the approval route and differ only in the fragmentType they put in
 * the bundle. startRepair posts one event; on success it moves to the question route if the view
 * is still shown, and on failure it shows the error and restores the view's controls.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class RepairMainPresenterImpl<V extends RepairMainView, I extends RepairMainInteractor>
        extends BasePresenter<V, I> implements RepairMainPresenter<V, I> {

    RepairMainPresenterImpl() {
        // The interactor is set in the constructor, so getModel works for every later call. The
        // cast is unchecked.
        setModel((I) new RepairMainInteractorImpl());
    }

    private void logCaseAction(String id) {
        CrashlyticsLogger.logStackTrace();
    }

    @Override
    public void loadCase(String caseId) {
        CrashlyticsLogger.logStackTrace();
        getModel().loadCase(caseId, new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                handleCaseResponse(data);
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                handleCaseResponse(data);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Both fresh and cached results come here, and anything that is not a Case is ignored. A
     * failed load is only logged, so showCase is never called for it.
     */
    private void handleCaseResponse(Object data) {
        if (data instanceof Case) {
            getView().showCase((Case) data);
        }
    }

    @Override
    public void openRepairReview(String caseId) {
        CrashlyticsLogger.logStackTrace();
        logCaseAction(caseId);

        Bundle bundle = new Bundle();
        bundle.putString("id", caseId);
        // The review route uses fragmentType 2, alternative uses 1 and start uses 0, matching list
        // positions 0 to 2 in the fragment.
        bundle.putInt("fragmentType", 2);
        getRouter().show("CASE_PROGRESS_REPAIR_APPROVAL", bundle);
    }

    @Override
    public void openRepairAlternative(String caseId) {
        CrashlyticsLogger.logStackTrace();
        logCaseAction(caseId);

        Bundle bundle = new Bundle();
        bundle.putString("id", caseId);
        bundle.putInt("fragmentType", 1);
        getRouter().show("CASE_PROGRESS_REPAIR_APPROVAL", bundle);
    }

    @Override
    public void openRepairStart(String caseId) {
        CrashlyticsLogger.logStackTrace();
        logCaseAction(caseId);

        Bundle bundle = new Bundle();
        bundle.putString("id", caseId);
        bundle.putInt("fragmentType", 0);
        getRouter().show("CASE_PROGRESS_REPAIR_APPROVAL", bundle);
    }

    @Override
    public void startRepair(String caseId) {
        CrashlyticsLogger.logStackTrace();
        logCaseAction(caseId);

        // Builds one POST_RFP event with the YES flag label as its parameter and wraps it in a
        // list, because postEvents takes several events.
        Event event = new Event(caseId, Event.Code.POST_RFP).addParam(Event.Flag.YES.getLabel());
        List<Event> events = new ArrayList<>();
        events.add(event);

        getModel().postEvents(caseId, events, new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                CrashlyticsLogger.logValue("getView().isShown()=" + getView().isShown());
                // Navigation is skipped when the view is no longer shown, so a reply that arrives
                // after the user has left does not change screens.
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", caseId);
                    bundle.putInt("fragmentType", 1);
                    getRouter().show("CASE_PROGRESS_REPAIR_QUESTION", bundle);
                }
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                getView().showMessage(error);
                // hideLoading enables the start button again and reattaches the list listener that
                // onStartButtonClick removed.
                getView().hideLoading();
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }
}
