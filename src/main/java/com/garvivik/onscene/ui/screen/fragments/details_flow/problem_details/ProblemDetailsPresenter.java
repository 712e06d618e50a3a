/*
 * Loads one case through ProblemDetailsDataSource and passes it to the attached view. loadCase
 * sends both fresh and cached results to onCaseLoaded, which calls showCase only for Case objects;
 * errors and pending states are only logged. The fragment attaches itself before calling loadCase.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class ProblemDetailsPresenter<V extends ProblemDetailsView, I extends ProblemDetailsDataSource> extends BasePresenter<V, I> implements PresenterContract<V, I> {

    /**
     * Always uses ProblemDetailsDataSourceImpl, cast unchecked to the type parameter I.
     */
    ProblemDetailsPresenter() {
        setModel((I) new ProblemDetailsDataSourceImpl());
    }

    private void onCaseLoaded(Object data) {
        // Any result that is not a Case, including null, is dropped without reaching the view.
        if (data instanceof Case) {
            getView().showCase((Case) data);
        }
    }

    public void loadCase(String entryId) {
        getModel().fetchCase(entryId, new ProviderCallback() {
            // If the provider reports both a cached case and a fresh one, showCase runs once for
            // each.
            @Override
            public void onResult(Object obj) {
                CrashlyticsLogger.logStackTrace();
                onCaseLoaded(obj);
            }

            @Override
            public void onCached(Object obj) {
                CrashlyticsLogger.logStackTrace();
                onCaseLoaded(obj);
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onPending(Object obj) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }
}
