/*
 * Lists what the fragment asks of its presenter: load a case's vehicle, save an edited record, and
 * confirm the vehicle for an entryId.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface VehicleIdentificationPresenterContract<V extends VehicleIdentificationView, I extends VehicleIdentificationInteractor>
        extends PresenterContract<V, I> {

    void confirmVehicle(String entryId);
    void loadVehicle(String entryId);
    void updateVehicle(VehicleRecord vehicle);

}
