/*
 * Presenter contract for the location screen, adding one call that starts loading a case by id for
 * the attached view.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface LocationPresenter<V extends LocationView, I extends LocationModel> extends PresenterContract<V, I> {
    void loadCase(String caseId);
}
