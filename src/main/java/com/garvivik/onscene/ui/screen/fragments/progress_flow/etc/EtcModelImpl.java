/*
 * Implements EtcModel by handing each call to a singleton: case fetches go to CaseProvider's quiet
 * fetch and event submissions to EventManager.postEvents, with the caller's callback passed
 * through unchanged.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class EtcModelImpl implements EtcModel {

    @Override
    public void fetchCase(String id, ProviderCallback callback) {
        CaseProvider.getInstance().fetchCaseQuietly(id, callback);
    }

    @Override
    public void submitEvents(String id, List<Event> eventList, ProviderCallback callback) {
        EventManager.getInstance().postEvents(id, eventList, callback);
    }

}
