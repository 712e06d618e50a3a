/*
 * Fulfils both calls by handing them to the shared case provider and event manager instances. The
 * caller's callback is passed through unchanged, so every result arrives there directly.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class RepairMainInteractorImpl implements RepairMainInteractor {

    @Override
    public void loadCase(String caseId, ProviderCallback callback) {
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }

    @Override
    public void postEvents(String caseId, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(caseId, events, callback);
    }
}
