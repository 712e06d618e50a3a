package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * showCase renders a loaded case; showArrivalConfirmation asks the user to confirm the arrival.
 */
public interface ManualStartView extends ScreenView
{
    void showCase(Case item);
    void showArrivalConfirmation();
}
