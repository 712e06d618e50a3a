/*
 * Fetches a case through the shared CaseProvider's quiet fetch. The caller's callback is passed
 * straight through, so the provider's notifications reach the presenter directly.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class LocationModelImpl implements LocationModel {
    @Override
    public void fetchCase(String caseId, ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }
}
