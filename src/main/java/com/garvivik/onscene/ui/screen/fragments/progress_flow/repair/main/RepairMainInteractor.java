/*
 * Declares the two data calls the repair screen needs: loading a case by id, and posting a list of
 * events for a case. Each call answers through a provider callback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface RepairMainInteractor extends ModelContract {

    void loadCase(String caseId, ProviderCallback callback);

    void postEvents(String caseId, List<Event> events, ProviderCallback callback);
}
