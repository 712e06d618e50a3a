/*
 * Declares how the problem details screen requests one case by its entry id, with the outcome
 * reported through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface ProblemDetailsDataSource extends ModelContract {
    void fetchCase(String entryId, ProviderCallback callback);
}
