/*
 * Lists the presenter's callbacks for showing a loaded case and asking for the towing confirmation
 * dialog.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface RepairQuestionView extends ScreenView {

	void showCase(Case currentCase);

	void showTowingDialog();
}
