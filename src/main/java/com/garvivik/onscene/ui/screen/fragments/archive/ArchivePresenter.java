/*
 * Connects the archive view to its model and router. The constructor installs a
 * DefaultArchiveModel, so a model exists before the first loadCases. loadCases maps the provider's
 * callbacks onto the view: cached data is shown at once, a final result is shown and then ends the
 * load, and an error only ends the load. openCase passes the entry id in a bundle under "id" to
 * the case-details screen.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.BaseMainPresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ListFilter;

public class ArchivePresenter<V extends ArchiveView, I extends ArchiveModel>
    extends BaseMainPresenter<V, I>
    implements PresenterContract<V, I> {

  ArchivePresenter() {
    super();
    setModel((I) new DefaultArchiveModel());
  }

  public void openCase(String id) {
    CrashlyticsLogger.logStackTrace();

    Bundle bundle = new Bundle();
    bundle.putString("id", id);
    getRouter().show("CASE_DETAILS", bundle);
  }

  public void loadCases(final int page) {
    CrashlyticsLogger.logValue(page);
    getModel().loadCases(page, new ProviderCallback() {
      @Override
      public void onError(String message) {
        CrashlyticsLogger.logValue(message);
        getView().onLoadFinished();
      }

      @Override
      public void onResult(Object result) {
        CrashlyticsLogger.logStackTrace();
        // filterByType keeps only Case entries. The onLoadFinished call after it rebinds the last
        // row, so the link row shows its title again.
        getView().showCases(page, ListFilter.filterByType(result, Case.class));
        getView().onLoadFinished();
      }

      @Override
      public void onCached(Object cached) {
        CrashlyticsLogger.logValue(page);
        getView().showCases(page, ListFilter.filterByType(cached, Case.class));
      }

      @Override
      public void onPending(Object pending) {
        CrashlyticsLogger.logStackTrace();
        // A pending delivery with no Case entries reports an empty archive; the view decides what
        // to show.
        if (pending == null || ListFilter.filterByType(pending, Case.class).size() == 0) {
          getView().onCasesEmpty();
        }
      }
    });
  }
}
