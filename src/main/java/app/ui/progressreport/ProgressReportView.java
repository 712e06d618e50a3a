/*
 * Callbacks the progress-report presenter uses to read the description and to show the
 * description, dialogs and errors.
 */
package app.ui.progressreport;

import com.garvivik.onscene.ui.screen.base.ScreenView;

import io.realm.RealmList;

public interface ProgressReportView extends ScreenView {

    void showSendConfirmation();
    String getDescription();
    void showSuccessDialog();
    void showRepairDescription(RealmList<String> description);
    void showInvalidDescriptionError();
}
