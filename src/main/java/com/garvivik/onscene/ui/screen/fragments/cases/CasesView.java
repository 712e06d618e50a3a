/*
 * Calls the presenter makes on the cases screen for the loading state, case lists and the toolbar.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

import java.util.List;

public interface CasesView extends ScreenView
{
    void showLoading();

    void hideLoading();

    void showCases(List<Case> cases);

    void updateToolbar();
}
