/*
 * Model contract for fetching a case by id, with results delivered through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface VehicleInteractor
        extends ModelContract {

    void fetchCase(String caseId, ProviderCallback callback);

}
