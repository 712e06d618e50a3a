/*
 * Drives the case progress screen. loadCase subscribes to a case through a ProgressSubscriberImpl
 * model and hands each cached or fresh Case to the view. The open methods look the case up in the
 * CaseProvider singleton and ask the router for a named screen, passing the entry id in a Bundle.
 * Most of them share one gate: a non-roadside case always passes, and a roadside case passes only
 * once isStartDone is true. openStartFlow chooses among technician status, automatic start, manual
 * start and ETA preparation from the case's events, ownership, location state and settings, while
 * routeRepairEntry chooses between two repair screens.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import static com.garvivik.onscene.utils.CrashlyticsLogger.logStackTrace;
import static com.garvivik.onscene.utils.CrashlyticsLogger.logValue;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.storage.ProviderSettings;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.services.LocationServiceManager;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.fragments.settings.SettingsModel;

public class ProgressPresenter<V extends ProgressView, I extends ProgressSubscriber>
        extends BasePresenter<V, I>
        implements ProgressPresenterContract<V, I> {

    /**
     * Installs the ProgressSubscriberImpl model, so getModel is ready before loadCase or
     * routeRepairEntry subscribe.
     */
    ProgressPresenter() {
        setModel((I) new ProgressSubscriberImpl());
    }

    @Override
    public void loadCase(String id) {
        // Cached and fresh results take the same path through handleCaseResult, so the view may be
        // filled twice for one id: first from the cache, then with the fresh result.
        getModel().subscribe(id, new ProviderCallback() {
            @Override
            public void onError(String error) {
                logValue(error);
            }

            @Override
            public void onResult(Object result) {
                handleCaseResult(result);
            }

            @Override
            public void onCached(Object result) {
                handleCaseResult(result);
            }

            @Override
            public void onPending(Object result) {
                // A pending result changes nothing on screen; it is only logged.
                logStackTrace();
            }
        });
    }

    @Override
    public void openReport(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        // An id the provider does not know opens nothing, and the same early return guards every
        // open method.
        if (theCase == null)
            return;

        // Gate example: a roadside case whose start is not done gives false || false and nothing
        // is shown, while any non-roadside case passes whatever isStartDone returns.
        if (!theCase.isCaseType(Case.Type.ROADSIDE) || theCase.isStartDone()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            getRouter().show("CASE_PROGRESS_REPORT", bundle);
        }
    }

    @Override
    public void openVehicleIdentification(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        if (!theCase.isCaseType(Case.Type.ROADSIDE) || theCase.isStartDone()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            getRouter().show("CASE_PROGRESS_VEHICLE_IDENTIFICATION", bundle);
        }
    }

    /**
     * Opens ETA preparation without the roadside gate; it is not declared in
     * ProgressPresenterContract and is reached from the last branch of openStartFlow.
     */
    public void openPrepareEta(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        final Bundle bundle = new Bundle();
        bundle.putString("id", id);
        getRouter().show("CASE_PROGRESS_PREPARE_ETA", bundle);
    }

    @Override
    public void openRiskAssessment(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        if (!theCase.isCaseType(Case.Type.ROADSIDE) || theCase.isStartDone()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            getRouter().show("CASE_PROGRESS_RISK_ASSESSMENT", bundle);
        }
    }

    @Override
    public void openTechnicianStatus(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        if (!theCase.isCaseType(Case.Type.ROADSIDE) || theCase.isStartDone()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            // Opens the same screen key as openStartFlow's first branch, but with
            // ARG_CALLED_FROM_START_MENU_b false instead of true, so the target can tell the two
            // entries apart; the case type goes along as ARG_CASE_TYPE.
            bundle.putBoolean("ARG_CALLED_FROM_START_MENU_b", false);
            bundle.putInt("ARG_CASE_TYPE", theCase.getCaseType());
            getRouter().show("CASE_PROGRESS_TECHNICIAN_STATUS", bundle);
        }
    }

    @Override
    public void openStartFlow(String id) {
        logValue(id);
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        // First branch: a roadside case with neither POST_ETA nor POST_ER, and with mileage
        // tracking switched on in settings, goes to technician status. The return keeps the start
        // screens below from also opening.
        if (theCase.isCaseType(Case.Type.ROADSIDE) &&
                !theCase.isEventExist(Event.Code.POST_ETA) &&
                !theCase.isEventExist(Event.Code.POST_ER) &&
                SettingsModel.readMileageTrackingState()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putBoolean("ARG_CALLED_FROM_START_MENU_b", true);
            bundle.putInt("ARG_CASE_TYPE", theCase.getCaseType());
            getRouter().show("CASE_PROGRESS_TECHNICIAN_STATUS", bundle);
            return;
        }

        // The condition reduces to POST_ER or POST_MA existing. Example: a case with POST_ER and
        // no POST_MA enters here, and a case with neither falls through to openPrepareEta.
        if ((theCase.isEventExist(Event.Code.POST_ER) &&
                !theCase.isEventExist(Event.Code.POST_MA))
                || theCase.isEventExist(Event.Code.POST_MA)) {
            // A user who does not own the case gets the manual start screen whatever the location
            // state is.
            if (!theCase.isCurrentUserIsOwner()) {
                Bundle bundle = new Bundle();
                bundle.putString("id", theCase.getEntryId());
                getRouter().show("CASE_PROGRESS_START_MANUAL", bundle);
            } else {
                // Automatic start needs all three: GPS enabled, location permission granted, and
                // the auto ETA setting, which counts as on when it was never stored. If any one
                // fails, for example the permission is denied, the manual screen opens.
                if (LocationServiceManager.getInstance().isGpsEnabled()
                        && LocationServiceManager.getInstance().hasLocationPermission()
                        && ProviderSettings.getBoolean("SETTINGS_AUTO_ETA_STATE", true)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", theCase.getEntryId());
                    getRouter().show("CASE_PROGRESS_START_AUTOMATIC", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", theCase.getEntryId());
                    getRouter().show("CASE_PROGRESS_START_MANUAL", bundle);
                }
            }
        } else {
            openPrepareEta(theCase.getEntryId());
        }
    }

    @Override
    public void openEtc(String id) {
        final Case theCase = CaseProvider.getInstance().findCaseByEntryId(id);

        if (theCase == null)
            return;

        if (!theCase.isCaseType(Case.Type.ROADSIDE) || theCase.isStartDone()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            getRouter().show("CASE_PROGRESS_ETC", bundle);
        }
    }

    /**
     * Works like loadCase, but the result opens a repair screen instead of filling the view. Only
     * the first case that arrives opens one, so a fresh case after the cached one does not open it
     * again. A null result opens nothing, and a non-null result that is not a Case throws on the
     * cast.
     */
    @Override
    public void routeRepairEntry(String id) {
        getModel().subscribe(id, new ProviderCallback() {
            // Set on the first non-null result even when showRepairEntry then opens nothing
            // because the roadside gate fails, so later results for this subscription never route.
            private boolean routed;

            @Override
            public void onError(String error) {
                logValue(error);
            }

            @Override
            public void onResult(Object result) {
                if (!routed && result != null) {
                    routed = true;
                    showRepairEntry((Case) result);
                }
            }

            @Override
            public void onCached(Object result) {
                // A cached result shares onResult's routed flag, so whichever of the cached and
                // fresh results arrives first decides the screen.
                onResult(result);
            }

            @Override
            public void onPending(Object result) {
                logStackTrace();

            }
        });
    }
    private void showRepairEntry(@Nullable Case repairCase) {
        // Same gate as the open methods; a null case, or a roadside case whose start is not done,
        // leaves the user where they are.
        if (repairCase != null && (!repairCase.isCaseType(Case.Type.ROADSIDE) || repairCase.isStartDone())) {

            // 1 leads to CASE_PROGRESS_REPAIR, and any other value leads to the repair question.
            int entryPoint = 1;

            // Parts are missing and nothing else has been decided yet: go to the repair question
            if ((!repairCase.isEventExist(Event.Code.POST_GOP) ||
                    repairCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS)) &&
                    !repairCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_TEMPORARY_REPAIR) &&
                    !repairCase.isEventExist(Event.Code.POST_TR, Event.Flag.YES) &&
                    !repairCase.isEventExist(Event.Code.SAVE_TOW, Event.Flag.TOW_TO_WORKSHOP) &&
                    !repairCase.isEventExist(Event.Code.SAVE_TOW, Event.Flag.TOW_TO_SAFE_PLACE) &&
                    repairCase.isEventExist(Event.Code.POST_RFP, Event.Flag.NO_RETURN_FOR_PARTS) &&
                    !repairCase.isEventExist(Event.Code.POST_BOS)) {
                // As written, reaching 2 needs a POST_RFP event flagged NO_RETURN_FOR_PARTS, which
                // also makes the first clause true. It also needs none of the excluded events: no
                // POST_RFP NO_TEMPORARY_REPAIR, no POST_TR YES, no SAVE_TOW of either kind and no
                // POST_BOS.
                entryPoint = 2;
            }

            logValue("entryPoint=" + entryPoint);

            if (entryPoint == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("id", repairCase.getEntryId());
                // fragmentType carries the entry point value, 1, on this path.
                bundle.putInt("fragmentType", entryPoint);
                getRouter().show("CASE_PROGRESS_REPAIR", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", repairCase.getEntryId());
                // The question screen gets fragmentType 4 here, not the entry point value 2;
                // RepairApprovalPresenter sends 2 and 3 to the same route on its own paths.
                bundle.putInt("fragmentType", 4);
                    getRouter().show("CASE_PROGRESS_REPAIR_QUESTION", bundle);
            }
        }
    }
    /**
     * Any result that is not a Case, null included, is treated as a missing case and the router
     * goes back.
     */
    private void handleCaseResult(@Nullable Object result) {
        if (result instanceof Case) {
            getView().showCase((Case) result);
        } else {
            getRouter().goBack();
        }
    }
}
