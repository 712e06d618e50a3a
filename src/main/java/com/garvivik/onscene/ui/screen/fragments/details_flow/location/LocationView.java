/*
 * View contract for the location screen: it receives a loaded case to display.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface LocationView extends ScreenView {
    void showCase(Case caseData);
}
