/*
 * Loads one archive page by passing the page number and callback straight to the shared
 * CaseProvider, which reports back through that callback; everything else comes from the main
 * model.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.DefaultMainModel;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class DefaultArchiveModel extends DefaultMainModel implements ArchiveModel {

  @Override
  public void loadCases(int page, ProviderCallback callback) {
    CrashlyticsLogger.logValue(page);
    CaseProvider.getInstance().loadArchive(page, callback);
  }
}
