/*
 * Backs the automatic ETA interactor with shared singletons. ETA requests and notifications go to
 * EtaProvider, case loading goes to CaseProvider.fetchCaseQuietly, and event posting goes to
 * EventManager.postEvents, each forwarding the caller's callback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.EtaProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class AutomaticEtaInteractorImpl implements AutomaticEtaInteractor {

    @Override
    public void requestEta(double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude,
                           String caseNumber, String userName, String entryId, String token, ProviderCallback callback) {
        // Coordinates become strings via String.valueOf(double). For example 59.5 gives "59.5",
        // but 0.0001 gives "1.0E-4" in scientific notation. The other strings pass through
        // unchanged.
        EtaProvider.getInstance().fetchEta(String.valueOf(originLatitude), String.valueOf(originLongitude),
                String.valueOf(destinationLatitude), String.valueOf(destinationLongitude),
                caseNumber, userName, entryId, token, callback);
    }

    @Override
    public void loadCase(String entryId, ProviderCallback callback) {
        // Uses the same fetchCaseQuietly path as the risk-assessment screen.
        CaseProvider.getInstance().fetchCaseQuietly(entryId, callback);
    }

    @Override
    public void saveEvents(String entryId, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(entryId, events, callback);
    }

    @Override
    public void fetchEta(ProviderCallback callback) {
        // Only the callback is passed to EtaProvider.notifyEta, with no case or coordinates,
        // unlike requestEta.
        EtaProvider.getInstance().notifyEta(callback);
    }

}
