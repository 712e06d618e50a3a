/*
 * Declares what the automatic ETA screen asks of its presenter, each call keyed by the case entry
 * id. It covers loading the case and ETA, navigating, confirming arrival and posting an event.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface AutomaticEtaPresenterContract<V extends AutomaticEtaView, I extends AutomaticEtaInteractor> extends PresenterContract<V, I>
{
    // MARK: - Methods
    void loadCase(String entryId);

    void loadEta(String entryId);

    void openManualLocation(String entryId);

    void openProgress(String entryId);

    void requestArrivalConfirmation(String entryId);

    void postEvent(String entryId, Event.Code eventCode);

    void openRiskAssessment(String entryId);
}
