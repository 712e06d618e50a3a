/*
 * View contract for the archived progress screen; showCase receives each loaded case.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.archive;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface ProgressArchiveView extends ScreenView
{
  void showCase(Case loadedCase);
}
