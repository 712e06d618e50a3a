/*
 * Model for the archive screen; it adds paged case loading, with results reported through a
 * callback, to the main screen model.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainModel;

public interface ArchiveModel extends MainModel {

  void loadCases(int page, ProviderCallback callback);

}
