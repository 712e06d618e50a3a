/*
 * Model contract for the progress report: load a case, post a list of events for a case and load
 * its vehicle record, each reporting through a ProviderCallback.
 */
package app.ui.progressreport;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface ProgressReportInteractor extends ModelContract {
    void loadCase(String caseId, ProviderCallback providerCallback);

    void submitEvents(String caseId, List<Event> events, ProviderCallback callback);

    void loadVehicleMileage(String caseId, ProviderCallback callback);
}
