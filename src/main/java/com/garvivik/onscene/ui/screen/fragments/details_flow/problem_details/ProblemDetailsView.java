/*
 * Lets the presenter hand a loaded case to the screen for display.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface ProblemDetailsView extends ScreenView {
    void showCase(Case item);
}
