/*
 * View side of the prepare step, which receives the loaded case to show.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface PrepareView extends ScreenView {

    void showCase(Case data);
}
