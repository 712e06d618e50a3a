package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * Lets the presenter hand a loaded case to the screen for display.
 */
public interface CustomerView extends ScreenView {

    void showCase(Case item);
}
