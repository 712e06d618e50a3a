/*
 * Drives the technician status screen: loads the case into the view, and on confirm either stores
 * start mileage locally or posts end mileage as a POST_MBH event, then routes on. Each call reads
 * view state through getView and data through the interactor set in the constructor. Results
 * arrive in callbacks that update the view or call the router. confirm may first ask the view for
 * a confirmation dialog, whose confirm button comes back into submit.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import android.os.Bundle;

import app.storage.RealmStore;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class TechnicianStatusPresenter<V extends TechnicianStatusView, I extends TechnicianStatusInteractor> extends BasePresenter<V, I> implements TechnicianStatusPresenterContract<V, I> {

    TechnicianStatusPresenter() {
        super();
        setModel((I) new TechnicianStatusInteractorImpl());
    }

    /**
     * Provider results are plain Objects; anything that is not a Case is ignored and the view
     * stays as it is.
     */
    private void showCase(final Object object) {
        if (object instanceof Case) {
            getView().showCase((Case) object);
        }
    }

    @Override
    public void confirm(String caseId, boolean calledFromStart) {
        CrashlyticsLogger.logStackTrace();

        // Start mode never asks for confirmation.
        if (calledFromStart) {
            submit(caseId, true);
        } else {
            Case item = CaseProvider.getInstance().findCaseByEntryId(caseId);

            // End mode asks first only when the locally known case already has a POST_RD event; a
            // case not found locally is submitted directly.
            if (item != null && item.isEventExist(Event.Code.POST_RD)) {
                getView().showConfirmDialog();
            } else {
                submit(caseId, false);
            }
        }
    }

    @Override
    public void submit(String caseId, boolean calledFromStart) {
        CrashlyticsLogger.logValue(caseId);
        // Mileage is read from the view at submit time: already trimmed and normalised, or empty.
        String mileage = getView().getMileage();

        if (calledFromStart) {
            // Start mileage is only kept locally; on success this screen is replaced by the
            // prepare-ETA screen for the same case id.
            getModel().storeMileage(caseId, mileage, new TechnicianStatusCallback() {

                @Override
                public void onError(String error) {
                    CrashlyticsLogger.logValue(error);

                    getView().showMessage(error);
                    getView().hideLoading();
                }

                @Override
                public void onSuccess() {
                    Bundle arguments = new Bundle();
                    arguments.putString("id", caseId);
                    getRouter().replaceRemovable("CASE_PROGRESS_TECHNICIAN_STATUS", "CASE_PROGRESS_PREPARE_ETA", arguments);
                }
            });
        } else {
            // End mode posts one POST_MBH event that carries the mileage as its only parameter,
            // the form fillMileageInput reads back.
            Event event = new Event(caseId, Event.Code.POST_MBH);
            event.addParam(mileage);

            CrashlyticsLogger.logValue(event);

            List<Event> events = new ArrayList<>();
            events.add(event);

            getModel().postEvents(caseId, events, new ProviderCallback() {
                @Override
                public void onCached(Object object) {
                    CrashlyticsLogger.logStackTrace();
                }

                @Override
                public void onError(String error) {
                    CrashlyticsLogger.logValue(error);

                    getView().showMessage(error);
                    getView().hideLoading();
                }

                // The result is copied before use. An archived case ends with the success dialog,
                // whose Close returns to the case list.
                @Override
                public void onResult(Object object) {
                    Case updatedCase = new Case((Case) object);

                    if (updatedCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                        CrashlyticsLogger.logValue("ARCHIVED");
                        getView().showSuccessDialog();
                    } else {
                        // With POST_MBH recorded, the case progress screen opens whether POST_RD
                        // is present or not, and only while the view is still shown; without
                        // POST_MBH in the result nothing further happens.
                        if (updatedCase.isEventExist(Event.Code.POST_MBH)) {
                            if (updatedCase.isEventExist(Event.Code.POST_RD)) {
                                if (getView().isShown()) {
                                    CrashlyticsLogger.logValue("MBH && RD");
                                    Bundle arguments = new Bundle();
                                    arguments.putString("id", caseId);
                                    getRouter().show("CASE_PROGRESS", arguments);
                                }
                            } else {
                                if (getView().isShown()) {
                                    CrashlyticsLogger.logValue("MBH && !RD");
                                    Bundle arguments = new Bundle();
                                    arguments.putString("id", caseId);
                                    getRouter().show("CASE_PROGRESS", arguments);
                                }
                            }
                        }
                    }
                }

                // Cached and pending states are only logged; the view waits for onResult or
                // onError.
                @Override
                public void onPending(Object object) {
                    CrashlyticsLogger.logStackTrace();
                }
            });
        }
    }

    @Override
    public void loadCase(String caseId) {
        CrashlyticsLogger.logValue(caseId);

        // onCached and onResult both call showCase, so a cached copy can show first and a fresh
        // one replace it. Errors are only logged, which leaves the controls disabled.
        getModel().loadCase(caseId, new ProviderCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object object) {
                CrashlyticsLogger.logStackTrace();
                showCase(object);
            }

            @Override
            public void onCached(Object object) {
                CrashlyticsLogger.logStackTrace();
                showCase(object);

            }

            @Override
            public void onPending(Object object) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Expires the stored case entry for that pattern before loadCases runs, then shows the CASES
     * screen when the list result arrives.
     */
    @Override
    public void navigateToCases() {
        RealmStore.getInstance().expire("{path}Case/{user}/{key}");

        CaseProvider.getInstance().loadCases(new ProviderCallback() {
            @Override
            public void onCached(Object object) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);

                // An error without a message still goes to CASES; one with a message stays here,
                // shows it and re-enables the controls.
                if (error != null) {
                    getView().showMessage(error);
                    getView().hideLoading();
                } else {
                    Bundle arguments = new Bundle();
                    getRouter().show("CASES", arguments);
                }
            }

            @Override
            public void onResult(Object object) {
                CrashlyticsLogger.logStackTrace();
                Bundle arguments = new Bundle();
                getRouter().show("CASES", arguments);
            }

            @Override
            public void onPending(Object object) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }
}
