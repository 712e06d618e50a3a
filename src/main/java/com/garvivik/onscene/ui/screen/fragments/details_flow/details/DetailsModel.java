/*
 * Declares the three data operations the details presenter uses: take over a case, fetch a case
 * and post events, each reporting through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface DetailsModel extends ModelContract {
    void takeOverCase(String id, ProviderCallback callback);

    void fetchCase(String id, ProviderCallback callback);

    void postEvents(String id, List<Event> events, ProviderCallback callback);
}
