/*
 * View operations the archive presenter drives: adding a loaded page of cases, reporting an empty
 * archive, and signalling that a load has ended, whether it succeeded or not.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

import java.util.List;

public interface ArchiveView extends ScreenView {

  void showCases(int page, List<Case> cases);

  void onCasesEmpty();

  void onLoadFinished();

}
