/*
 * Loads a case through its model and passes any Case it receives, fresh or cached, to the attached
 * view's showCase. Errors and pending notices are only logged, so the view keeps whatever it
 * already shows.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class LocationPresenterImpl<V extends LocationView, I extends LocationModel>  extends BasePresenter<V, I>
        implements LocationPresenter<V, I> {

    LocationPresenterImpl() {
        setModel((I) new LocationModelImpl());
    }

    @Override
    public void loadCase(String caseId) {
        CrashlyticsLogger.logStackTrace();
        getModel().fetchCase(caseId, new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logValue(message);
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();
                notifyCaseLoaded(result);
            }

            @Override
            public void onCached(Object result) {
                CrashlyticsLogger.logStackTrace();
                // A cached case and a later fresh result each call showCase, so the view may
                // redraw twice for one load.
                notifyCaseLoaded(result);
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    private void notifyCaseLoaded(Object caseData) {
        // The instanceof test drops null and any non-Case result before the view is called.
        if (caseData instanceof Case) {
            getView().showCase((Case) caseData);
        }
    }
}
