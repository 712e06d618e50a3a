package com.garvivik.onscene.ui.screen.fragments.details_flow.documents;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;

/**
 * Documents screen data provider
 */
public class DocumentsModelImpl implements DocumentsModel {

    /**
     * Loads the case with the given id.
     *
     * @param callback  receives the loaded case
     */
    @Override
    public void loadCase(String caseId, ProviderCallback callback) {
        // The callback receives the whole case. The presenter picks the documents out of it.
        CaseProvider.getInstance().loadCaseDetails(caseId, callback);
    }
}
