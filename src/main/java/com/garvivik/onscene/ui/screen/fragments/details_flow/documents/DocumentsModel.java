package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

/**
 * The interface Documents model.
 */
public interface DocumentsModel extends ModelContract {

    /**
     * Loads the case with the given id.
     *
     * @param callback  receives the loaded case
     */
    void loadCase(String caseId, ProviderCallback callback);
}
