/*
 * Passes the case id and callback straight to the CaseProvider singleton's fetchCaseQuietly,
 * adding no logic of its own.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;

public class ProgressArchiveModelImpl implements ProgressArchiveModel
{
  @Override
  public void fetchProgress(String caseId, ProviderCallback callback)
  {
    CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
  }
}
