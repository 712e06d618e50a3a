/*
 * Implements those operations by delegating to the EventManager and CaseProvider singletons and
 * logging along the way. Fetching takes two steps: the case is refreshed first, and only a result
 * or cached reply to that refresh starts the vehicle read that answers the caller.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.List;

public class VehicleIdentificationInteractorImpl implements VehicleIdentificationInteractor {

    public VehicleIdentificationInteractorImpl() {
    }

    @Override
    public void saveEvents(String entryId, List<Event> eventsList, ProviderCallback providerCallback) {
        // The events go over as a list under the case's entryId, and the caller's callback is
        // passed straight through.
        EventManager.getInstance().removePostCaEvents(entryId, eventsList, providerCallback);
    }

    @Override
    public void fetchVehicle(final String entryId, final ProviderCallback callback) {
        CrashlyticsLogger.logValue(entryId);

        // Refresh the case first, then read its vehicle.
        ProviderCallback refreshCallback = new ProviderCallback() {
            // A failed or still-pending refresh is only logged, so on these two paths the caller's
            // callback gets no reply.
            @Override
            public void onError(String errorMsg) {
                CrashlyticsLogger.logValue(errorMsg);
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();

                // The caller's callback is handed on to the vehicle read, so it receives the
                // vehicle rather than the refreshed case.
                CaseProvider.getInstance().getVehicle(entryId, callback);
            }

            @Override
            public void onCached(Object cachedResult) {
                CrashlyticsLogger.logStackTrace();

                CaseProvider.getInstance().getVehicle(entryId, callback);
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }
        };

        CaseProvider.getInstance().fetchCaseQuietly(entryId, refreshCallback);
    }

    @Override
    public void saveVehicle(VehicleRecord vehicle) {
        CaseProvider.getInstance().saveVehicle(vehicle);
    }

}
