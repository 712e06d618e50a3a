/*
 * Data operations the ETC presenter needs: fetching a case by id and posting a list of events for
 * it, both reporting back through a ProviderCallback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface EtcModel extends ModelContract {

    void fetchCase(String id, ProviderCallback callback);

    void submitEvents(String id, List<Event> eventList, ProviderCallback callback);

}
