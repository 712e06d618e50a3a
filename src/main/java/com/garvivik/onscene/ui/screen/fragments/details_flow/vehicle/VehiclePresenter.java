/*
 * Presenter contract: loadCase asks the model for a case, and the result goes to the view.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface  VehiclePresenter<V extends VehicleView, I extends VehicleInteractor>
        extends PresenterContract<V,I> {

    void loadCase(String caseId);

}
