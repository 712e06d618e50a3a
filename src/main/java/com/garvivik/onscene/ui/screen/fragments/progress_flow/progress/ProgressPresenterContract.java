/*
 * Declares the progress presenter's operations, each keyed by a case entry id: loading the case
 * into the view and routing to the screens for each step of the case.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface ProgressPresenterContract<V extends ProgressView, I extends ProgressSubscriber> extends PresenterContract<V, I> {
    void openStartFlow(String id);
    void openReport(String id);
    void openTechnicianStatus(String id);
    void openEtc(String id);
    void openRiskAssessment(String id);
    void openVehicleIdentification(String id);
    void loadCase(String id);
    void routeRepairEntry(String id);
}
