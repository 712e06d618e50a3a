package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;

/**
 * Builds its own interactor and asks it for a case. Any Case delivered as a fresh or cached result
 * is forwarded to the attached view's showCase, while the pending and error callbacks do nothing.
 */
public class CustomerPresenterImpl<V extends CustomerView, I extends CustomerInteractor> extends BasePresenter<V, I> implements CustomerPresenter<V, I> {

    CustomerPresenterImpl() {
        setModel((I) new CustomerInteractorImpl());
    }

    @Override
    public void requestCase(String caseId) {
        getModel().loadCase(caseId, new ProviderCallback() {

            @Override
            public void onPending(Object cachedResult) {

            }

            @Override
            public void onResult(Object result) {
                handleCaseResult(result);
            }

            @Override
            public void onCached(Object result) {
                handleCaseResult(result);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Results that are not a Case, null included, are dropped without a call to the view, because
     * instanceof is false for null.
     */
    private void handleCaseResult(Object result) {
        if (result instanceof Case) {
            getView().showCase((Case) result);
        }
    }
}
