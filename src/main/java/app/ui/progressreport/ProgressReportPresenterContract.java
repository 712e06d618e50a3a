/*
 * Actions the progress-report fragment calls on its presenter: loading the stored description and
 * mileage, validating and sending the report, and reopening the case list.
 */
package app.ui.progressreport;

import com.garvivik.onscene.ui.screen.base.ModelContract;
import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface ProgressReportPresenterContract<V extends ProgressReportView, I extends ModelContract>
        extends PresenterContract<V, I> {
    void openCaseProgress(String entryId);
    void loadRepairDescription(String entryId);

    void openCase();

    void onEmptyDescription();

    void loadVehicleMileage(String entryId);

    void sendProgressReport(String entryId);
}
