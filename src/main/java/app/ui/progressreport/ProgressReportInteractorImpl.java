/*
 * Forwards each progress-report request to a shared singleton: case and vehicle loads go to
 * CaseProvider and event posting goes to EventManager, each with the caller's callback passed on
 * unchanged.
 */
package app.ui.progressreport;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class ProgressReportInteractorImpl implements ProgressReportInteractor {

    @Override
    public void loadCase(String caseId, ProviderCallback providerCallback) {
        // Uses fetchCaseQuietly; the presenter ignores the pending and error callbacks of this
        // load.
        CaseProvider.getInstance().fetchCaseQuietly(caseId, providerCallback);
    }

    @Override
    public void submitEvents(String caseId, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(caseId, events, callback);
    }

    @Override
    public void loadVehicleMileage(String caseId, ProviderCallback callback) {
        CaseProvider.getInstance().getVehicle(caseId, callback);
    }
}
