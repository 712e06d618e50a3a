/*
 * Serves a case request by passing the entry id and the callback unchanged to the shared
 * CaseProvider's loadCaseDetails.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;

public class ProblemDetailsDataSourceImpl implements ProblemDetailsDataSource {
    @Override
    public void fetchCase(String entryId, ProviderCallback callback) {
        CaseProvider.getInstance().loadCaseDetails(entryId, callback);
    }
}
