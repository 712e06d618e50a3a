/*
 * View contract: receives the loaded case to display.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface VehicleView
        extends ScreenView {

    void showCase(Case caseData);

}
