/*
 * Declares the data operations for the automatic ETA screen: requesting an ETA between two
 * coordinate pairs for a case and user, loading a case, posting events, and receiving the latest
 * ETA, all reporting through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface AutomaticEtaInteractor extends ModelContract {

    void requestEta(double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude,
                    String caseNumber, String userName, String entryId, String token, ProviderCallback callback);

    void loadCase(String entryId, ProviderCallback callback);

    void saveEvents(String entryId, List<Event> events, ProviderCallback callback);

    void fetchEta(ProviderCallback callback);

}
