/*
 * Lets the presenter hand a loaded case to the screen through showCase.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface RepairMainView extends ScreenView {

    void showCase(Case currentCase);
}
