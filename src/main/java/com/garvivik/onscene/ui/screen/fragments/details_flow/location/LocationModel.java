/*
 * Data contract for the location screen: fetch a case by id and report the outcome through a
 * provider callback.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface LocationModel extends ModelContract {
    void fetchCase(String caseId, ProviderCallback callback);
}
