package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;

/**
 * Loads a case by handing the id and the caller's callback unchanged to the shared CaseProvider's
 * quiet fetch.
 */
public class CustomerInteractorImpl implements CustomerInteractor {

    @Override
    public void loadCase(String id, ProviderCallback callback) {
        CaseProvider.getInstance().fetchCaseQuietly(id, callback);
    }
}
