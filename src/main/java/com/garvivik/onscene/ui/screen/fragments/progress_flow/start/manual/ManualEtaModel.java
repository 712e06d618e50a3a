/*
 * Supplies the manual ETA presenter's data access. Case loads go to CaseProvider.fetchCaseQuietly
 * and event posts to EventManager, both singletons. The caller's callback is passed through
 * unchanged, and the class holds no state.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class ManualEtaModel implements ManualEtaModelContract
{
    // MARK: - Methods

    @Override
    public void loadCase(String caseId, ProviderCallback<Case> callback)
    {
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }

    @Override
    public void postEvents(String caseId, List<Event> events, ProviderCallback<Case> callback)
    {
        EventManager.getInstance().postEvents(caseId, events, callback);
    }

}
