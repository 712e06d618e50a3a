/*
 * The progress screen view; it receives the loaded Case through showCase.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface ProgressView extends ScreenView {
    void showCase(Case loadedCase);
}
