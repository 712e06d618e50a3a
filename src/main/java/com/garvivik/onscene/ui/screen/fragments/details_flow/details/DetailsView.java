/*
 * Callbacks the presenter uses to push a loaded case and a header refresh to the screen.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface DetailsView extends ScreenView {
    void showCase(Case item);

    void onCaseUpdated();
}
