package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import app.model.progress.EtaResult;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * Callbacks the presenter uses to render the case, a new ETA, or the arrival confirmation.
 */
public interface AutomaticEtaView extends ScreenView
{
    // MARK: - Methods

    void showEta(final EtaResult model);

    void showCase(final Case item);

    void showArrivalConfirmation();

}
