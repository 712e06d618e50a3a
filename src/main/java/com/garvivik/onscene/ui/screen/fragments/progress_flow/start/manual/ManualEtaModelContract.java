/*
 * Declares the two asynchronous data operations the manual ETA presenter needs. Both report a Case
 * through a ProviderCallback instead of returning a value.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface ManualEtaModelContract extends ModelContract
{
    // MARK: - Methods

    void loadCase(String caseId, ProviderCallback<Case> callback);
    void postEvents(String caseId, List<Event> events, ProviderCallback<Case> callback);

}
