/*
 * Drives the vehicle identification screen. It loads the vehicle through the interactor and hands
 * it to the view, saves edited records, and confirms a vehicle by posting a SAVE_VI event. When a
 * confirm is answered from cache, it reads the updated case and either goes back or replaces this
 * screen with the repair step. Each call handles the error, result, cached and pending paths of
 * its ProviderCallback separately.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import android.os.Bundle;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class VehicleIdentificationPresenter<V extends VehicleIdentificationView, I extends VehicleIdentificationInteractor>
        extends BasePresenter<V, I> implements VehicleIdentificationPresenterContract<V, I> {

    VehicleIdentificationPresenter() {
        setModel((I) new VehicleIdentificationInteractorImpl());
    }

    @Override
    public void confirmVehicle(final String entryId) {
        Event event = new Event(entryId, Event.Code.SAVE_VI);
        List<Event> events = new ArrayList<>();
        events.add(event);

        getModel().saveEvents(entryId, events, new ProviderCallback() {
            @Override
            public void onError(String errorMsg) {
                CrashlyticsLogger.logValue(errorMsg);

                // On failure the view shows the error, and hideLoading then resets the buttons.
                getView().showMessage(errorMsg);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object result) {
                // A plain result is only logged; navigation happens only on the cached path.
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onCached(Object cachedResult) {
                CrashlyticsLogger.logStackTrace();

                Case theCase = CaseProvider.getInstance().findCaseByEntryId(entryId);

                // Any of these events means the repair step is skipped.
                if ((theCase.isEventExist(Event.Code.POST_GOP) && !theCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS))
                        || (theCase.isEventExist(Event.Code.POST_GOP) && theCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS)
                        && theCase.isEventExist(Event.Code.POST_BOS))
                        || (theCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_TEMPORARY_REPAIR))
                        || (theCase.isEventExist(Event.Code.POST_TR, Event.Flag.YES))
                        || (theCase.isEventExist(Event.Code.SAVE_TOW, Event.Flag.TOW_TO_WORKSHOP))
                        || (theCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS)
                        && !theCase.isEventExist(Event.Code.POST_BOS))) {
                    // Checked case by case, any POST_GOP event leads here. The first, second and
                    // last clauses cover POST_GOP with and without the NO_RETURN_FOR_PARTS flag on
                    // POST_RFP, and with and without POST_BOS. A case that holds only SAVE_VI
                    // matches no clause and goes to the repair screen.
                    getRouter().goBack();
                } else {
                    Bundle args = new Bundle();
                    // The repair screen receives the case's entryId under the key id.
                    args.putString("id", entryId);
                    getRouter().replaceRemovable("CASE_PROGRESS_VEHICLE_IDENTIFICATION",
                            "CASE_PROGRESS_REPAIR", args);
                }
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void loadVehicle(String entryId) {
        getModel().fetchVehicle(entryId, new ProviderCallback() {
            @Override
            public void onError(String errorMsg) {
                CrashlyticsLogger.logValue(errorMsg);
            }

            @Override
            public void onResult(Object result) {
                CrashlyticsLogger.logStackTrace();
                // Only a VehicleRecord reaches the view; any other result is dropped, and errors
                // are only logged.
                if (result instanceof VehicleRecord) getView().showVehicle((VehicleRecord) result);
            }

            @Override
            public void onCached(Object cachedResult) {
                CrashlyticsLogger.logStackTrace();
                if (cachedResult instanceof VehicleRecord) getView().showVehicle((VehicleRecord) cachedResult);
            }

            @Override
            public void onPending(Object result) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void updateVehicle(VehicleRecord vehicle) {
        CrashlyticsLogger.logStackTrace();
        // Saves straight through the interactor, with no callback and no view update.
        getModel().saveVehicle(vehicle);
    }

}
