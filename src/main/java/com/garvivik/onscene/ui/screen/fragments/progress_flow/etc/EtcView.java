/*
 * View callbacks the presenter uses to render a case and to open the repair-complete confirmation.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface EtcView extends ScreenView {

    void showCase(Case theCase);

    void showRepairConfirmation();

}
