/*
 * Holds the progress-report logic between the fragment and the case and event providers. Loading
 * fills the description field from the case's POST_RD event and keeps the vehicle mileage in a
 * field. Sending builds a new POST_RD event from the view's description and that mileage, posts
 * it, and routes by the returned case. openCaseProgress decides whether sending needs the user's
 * confirmation, and openCase reloads the case list after the success dialog. vehicleMileage is the
 * only state shared by the load and send paths, so a send made before the mileage arrives carries
 * an empty string.
 */
package app.ui.progressreport;

import android.os.Bundle;

import app.model.progress.VehicleRecord;
import app.storage.RealmStore;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class ProgressReportPresenter<V extends ProgressReportView, I extends ProgressReportInteractor>
        extends BasePresenter<V, I> implements ProgressReportPresenterContract<V, I> {

    /**
     * Empty until the cached answer of loadVehicleMileage holds a non-null mileage; it is sent as
     * the fourth POST_RD parameter.
     */
    private String vehicleMileage = "";

    ProgressReportPresenter() {
       setModel((I) new ProgressReportInteractorImpl());
    }

    @Override
    public void openCaseProgress(String entryId) {
        CrashlyticsLogger.logStackTrace();
        Case item = CaseProvider.getInstance().findCaseByEntryId(entryId);
        // A case missing from the provider, or one without a POST_MBH event, is sent straight
        // away; only a case that already has POST_MBH asks the user first.
        if (item == null || !item.isEventExist(Event.Code.POST_MBH)) {
            sendProgressReport(entryId);
        } else {
            getView().showSendConfirmation();
        }
    }

    @Override
    public void loadRepairDescription(String entryId) {
        getModel().loadCase(entryId, new ProviderCallback() {
            @Override
            public void onPending(Object object) {

            }

            @Override
            public void onError(String description) {

            }

            @Override
            public void onResult(Object object) {
                // Fresh and cached answers both fill the field from a copy of the Case, so when
                // both arrive a cached description can show first and then be replaced by the
                // fresh one.
                Case item = new Case((Case) object);
                Event postRdEvent = item.getEventByCode(Event.Code.POST_RD);
                if (postRdEvent != null) {
                    getView().showRepairDescription(postRdEvent.getParams());
                }
            }

            @Override
            public void onCached(Object object) {
                Case item = new Case((Case) object);
                Event postRdEvent = item.getEventByCode(Event.Code.POST_RD);
                if (postRdEvent != null) {
                    getView().showRepairDescription(postRdEvent.getParams());
                }
            }
        });
    }

    @Override
    public void openCase() {
        RealmStore.getInstance().expire("{path}Case/{user}/{key}");
        CaseProvider.getInstance().loadCases(new ProviderCallback() {
            @Override
            public void onPending(Object object) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String description) {
                CrashlyticsLogger.logValue(description);
                // A null error still leaves for the case list, while an error message keeps the
                // user here with the button re-enabled.
                if (description != null) {
                    getView().showMessage(description);
                    getView().hideLoading();
                } else {
                    // No need show dialog - go to case list
                    Bundle args = new Bundle();
                    getRouter().show("CASES", args);
                }
            }

            @Override
            public void onResult(Object object) {
                CrashlyticsLogger.logStackTrace();
                Bundle args = new Bundle();
                getRouter().show("CASES", args);
            }

            // Cached answers only log, so navigation waits for a fresh result or an error.
            @Override
            public void onCached(Object object) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void onEmptyDescription() {
        CrashlyticsLogger.logStackTrace();
        getView().hideLoading();
        getView().showInvalidDescriptionError();
    }

    @Override
    public void loadVehicleMileage(String entryId) {
        getModel().loadVehicleMileage(entryId, new ProviderCallback() {
            @Override
            public void onPending(Object object) {

            }

            @Override
            public void onError(String description) {

            }

            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onCached(Object object) {
                // Only the cached answer is used; a null record or null mileage keeps the previous
                // value, which is empty by default.
                VehicleRecord vehicleRecord = (VehicleRecord) object;
                if (vehicleRecord == null) {
                    return;
                }
                if (vehicleRecord.getVehicleMilage() != null) {
                    vehicleMileage = vehicleRecord.getVehicleMilage();
                }
            }
        });
    }

    @Override
    public void sendProgressReport(String entryId) {
        CrashlyticsLogger.logValue(entryId);
        // Builds ten parameters in fixed positions: the description first, the mileage fourth and
        // empty strings in the other eight. For a description "BRAKE PADS" and mileage "12000" the
        // list is "BRAKE PADS", "", "", "12000" and six more empty strings. loadRepairDescription
        // later reads the first one back.
        Event postRDEvent = new Event(entryId, Event.Code.POST_RD)
                .addParam(getView().getDescription())
                .addParam("")
                .addParam("")
                .addParam(vehicleMileage)
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("");

        List<Event> events = new ArrayList<>();
        events.add(postRDEvent);

        getModel().submitEvents(entryId, events, new ProviderCallback() {
            @Override
            public void onPending(Object object) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String description) {
                CrashlyticsLogger.logValue(description);
                // The error text is shown as it is and the button restored so the user can retry.
                getView().showMessage(description);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object object) {
                Case currentCase = new Case((Case) object);
                // An archived case ends in the success dialog, whose close button calls openCase.
                if (currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                    // CASE IS ARCHIVED
                    CrashlyticsLogger.logValue("ARCHIVED");
                    getView().showSuccessDialog();
                } else if (currentCase.isEventExist(Event.Code.POST_RD)) {
                    if (currentCase.isEventExist(Event.Code.POST_MBH)) {
                        // DONE RD AND MBH
                        CrashlyticsLogger.logValue("RD && MBH");
                        // Navigates only while the view is shown, so a callback arriving after the
                        // user has left routes nowhere.
                        if (getView().isShown()) {
                            Bundle args = new Bundle();
                            args.putString("id", entryId);
                            getRouter().show("CASE_PROGRESS", args);
                        }
                    } else {
                        // DONE RD, NO MBH YET
                        CrashlyticsLogger.logValue("RD && !MBH");
                        if (getView().isShown()) {
                            Bundle args = new Bundle();
                            args.putString("id", entryId);
                            args.putBoolean("ARG_CALLED_FROM_START_MENU_b", false);
                            args.putInt("ARG_CASE_TYPE", currentCase.getCaseType());
                            // Replaces this report screen with the technician status screen and
                            // passes the case type along.
                            getRouter().replaceRemovable("CASE_PROGRESS_REPORT",
                                    "CASE_PROGRESS_TECHNICIAN_STATUS", args);
                        }
                    }
                    // The stored vehicle for the case is deleted on both POST_RD branches, whether
                    // or not the view was shown; a case that is neither archived nor has POST_RD
                    // gets no action in this callback.
                    CaseProvider.getInstance().deleteVehicle(currentCase.getEntryId());
                }
            }

            @Override
            public void onCached(Object object) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }
}
