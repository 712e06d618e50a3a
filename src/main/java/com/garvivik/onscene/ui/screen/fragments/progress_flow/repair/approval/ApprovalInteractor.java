/*
 * Data access for the repair approval screen: fetching a case and posting a list of events for it,
 * each answering through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface ApprovalInteractor extends ModelContract {

    void loadCase(String id, ProviderCallback providerCallback);

    void postEvents(String id, List<Event> events, ProviderCallback providerCallback);
}
