/*
 * Implements PrepareEtaModel by handing each call to an app-wide singleton: case loads go to
 * CaseProvider's fetchCaseQuietly and event posts to EventManager, with the caller's callback
 * passed through unchanged.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class PrepareEtaModelImpl implements PrepareEtaModel
{
    @Override
    public void loadCase(String caseId, ProviderCallback callback)
    {
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }

    @Override
    public void postEvents(String caseId, List<Event> events, ProviderCallback callback)
    {
        EventManager.getInstance().postEvents(caseId, events, callback);
    }
}
