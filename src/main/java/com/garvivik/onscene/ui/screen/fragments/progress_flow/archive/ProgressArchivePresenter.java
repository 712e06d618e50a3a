/*
 * Presenter contract for the archived progress screen: requestProgress starts loading the case
 * with the given id.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface ProgressArchivePresenter<V extends ProgressArchiveView, I extends ProgressArchiveModel> extends PresenterContract<V, I>
{
  void requestProgress(String caseId);
}
