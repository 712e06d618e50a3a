/*
 * Data operations for the technician status screen: load a case, post events for it, and keep a
 * mileage value for a case, each answering through a callback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface TechnicianStatusInteractor extends ModelContract {

    void postEvents(String caseId, List<Event> events, ProviderCallback callback);

    void loadCase(String caseId, ProviderCallback callback);

    void storeMileage(String caseId, String mileage, TechnicianStatusCallback callback);
}
