/*
 * Model contract for the archived progress screen: fetchProgress loads a case by id and reports to
 * the given callback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface ProgressArchiveModel extends ModelContract
{
  void fetchProgress(String caseId, ProviderCallback callback);
}
