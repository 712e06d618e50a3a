/*
 * Forwards both ApprovalInteractor calls unchanged to singletons, sending case loading to
 * CaseProvider's fetchCaseQuietly and event posting to EventManager, so the given callback
 * receives whatever those services report.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class ApprovalInteractorImpl implements ApprovalInteractor {

    @Override
    public void loadCase(String id, ProviderCallback providerCallback) {
        CaseProvider.getInstance().fetchCaseQuietly(id, providerCallback);
    }

    @Override
    public void postEvents(String id, List<Event> events, ProviderCallback providerCallback) {
        EventManager.getInstance().postEvents(id, events, providerCallback);
    }
}
