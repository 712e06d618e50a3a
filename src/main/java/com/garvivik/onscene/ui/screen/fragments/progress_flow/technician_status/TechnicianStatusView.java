/*
 * What the presenter calls on the technician status fragment: show a case, show the confirm or
 * success dialog, and read the entered mileage.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface TechnicianStatusView extends ScreenView {

    void showCase(Case data);

    void showSuccessDialog();

    void showConfirmDialog();

    String getMileage();
}
