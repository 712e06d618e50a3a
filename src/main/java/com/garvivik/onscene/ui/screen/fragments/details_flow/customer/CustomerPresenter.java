package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

/**
 * Adds to the base presenter contract one request that asks for a case by id.
 */
public interface CustomerPresenter<V extends CustomerView, I extends CustomerInteractor> extends PresenterContract<V, I> {

    void requestCase(String caseId);
}
