/*
 * Declares the data operations the vehicle identification presenter relies on: posting events for
 * a case, fetching its vehicle through a callback, and saving an edited vehicle record.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface VehicleIdentificationInteractor extends ModelContract {

    void saveEvents(String entryId, List<Event> eventsList, ProviderCallback providerCallback);
    void fetchVehicle(String entryId, ProviderCallback callback);
    void saveVehicle(VehicleRecord vehicle);

}
