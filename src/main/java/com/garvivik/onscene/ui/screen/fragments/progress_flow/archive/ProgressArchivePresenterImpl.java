/*
 * Presenter that attaches its own ProgressArchiveModelImpl when it is constructed. On each
 * requestProgress it passes a callback to the model's fetchProgress. Fresh and cached results both
 * go through handleResult, while errors and pending notices are only logged.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class ProgressArchivePresenterImpl<V extends ProgressArchiveView, I extends ProgressArchiveModel>
  extends BasePresenter<V, I> implements ProgressArchivePresenter<V, I>
{
  ProgressArchivePresenterImpl()
  {
    super();
    setModel((I) new ProgressArchiveModelImpl());
  }

  private void handleResult(Object result)
  {
    // Anything other than a Case, null included, makes the router go back instead of showing the
    // screen.
    if (result instanceof Case) {
      getView().showCase((Case) result);
    } else {
      getRouter().goBack();
    }
  }

  @Override
  public void requestProgress(String caseId)
  {
    getModel().fetchProgress(caseId, new ProviderCallback()
    {
      @Override
      public void onError(String reason)
      {
        CrashlyticsLogger.logValue(reason);
      }

      @Override
      public void onResult(Object result)
      {
        handleResult(result);
      }

      @Override
      public void onCached(Object cache)
      {
        handleResult(cache);
      }

      @Override
      public void onPending(Object cache)
      {
        CrashlyticsLogger.logStackTrace();
      }
    });
  }
}
