/*
 * Screen callback through which the presenter delivers a loaded vehicle for display.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface VehicleIdentificationView extends ScreenView {

    void showVehicle(VehicleRecord vehicle);

}
