/*
 * Connects VehicleView and VehicleInteractor. The constructor installs a VehicleInteractorImpl as
 * the model. loadCase passes the id to the model, and both a fresh result and a cached result go
 * to onCaseLoaded, which forwards only Case instances to the view. Errors are logged as values,
 * and pending callbacks only log a stack trace.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import androidx.annotation.Nullable;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class VehiclePresenterImpl<V extends VehicleView, I extends VehicleInteractor>
        extends BasePresenter<V, I>
        implements VehiclePresenter<V, I> {

    VehiclePresenterImpl() {
        super();
        setModel((I) new VehicleInteractorImpl());
    }

    /**
     * Results that are not Case instances, including null, are dropped without touching the view.
     */
    private void onCaseLoaded(Object data) {
        if (data instanceof Case) {
            getView().showCase((Case) data);
        }
    }

    @Override
    public void loadCase(String caseId) {
        CrashlyticsLogger.logStackTrace();
        // A case can reach showCase twice, once from cache and once as a result, and each call
        // repaints all fields.
        getModel().fetchCase(caseId, new ProviderCallback() {
            @Override
            public void onError(@Nullable String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object result) {
                onCaseLoaded(result);
            }

            @Override
            public void onCached(Object result) {
                onCaseLoaded(result);
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

}
