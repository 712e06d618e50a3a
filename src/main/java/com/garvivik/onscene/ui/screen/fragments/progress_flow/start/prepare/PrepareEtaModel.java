/*
 * Data operations the prepare ETA presenter relies on: loading a case and posting a batch of
 * events, each answering through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface PrepareEtaModel extends ModelContract
{
    void loadCase(String caseId, ProviderCallback callback);
    void postEvents(String caseId, List<Event> events, ProviderCallback callback);
}
