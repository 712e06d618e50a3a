/*
 * Actions the technician status fragment asks of its presenter: load the case, confirm or submit
 * mileage in start or end mode, and return to the case list.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface TechnicianStatusPresenterContract<V extends TechnicianStatusView, I extends TechnicianStatusInteractor> extends PresenterContract<V, I> {

    void loadCase(String caseId);

    void navigateToCases();

    void confirm(String caseId, boolean calledFromStart);

    void submit(String caseId, boolean calledFromStart);
}
