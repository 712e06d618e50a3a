/*
 * Fetches a case for the presenter by logging a stack trace and then asking the CaseProvider
 * singleton for a quiet fetch.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class VehicleInteractorImpl
        implements VehicleInteractor {

    @Override
    public void fetchCase(String caseId, ProviderCallback callback) {
        CrashlyticsLogger.logStackTrace();
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }

}
