package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

/**
 * Declares the model call that loads a case by id and reports back through a provider callback.
 */
public interface CustomerInteractor extends ModelContract {

    void loadCase(String id, ProviderCallback callback);
}
