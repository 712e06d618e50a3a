/*
 * Carries out the screen's data operations by passing event posts to EventManager and case fetches
 * to CaseProvider, and by keeping start mileage in ProviderSettings under the fragment's per-case
 * key.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;

public class TechnicianStatusInteractorImpl implements TechnicianStatusInteractor {

    /**
     * Hands the events to EventManager unchanged; its callback goes straight back to the
     * presenter.
     */
    @Override
    public void postEvents(String caseEntryId, List<Event> events, ProviderCallback callback) {
        EventManager.getInstance().postEvents(caseEntryId, events, callback);
    }

    /**
     * Fetches the case quietly. The case arrives in the callback.
     */
    @Override
    public void loadCase(String caseEntryId, ProviderCallback callback) {
        CaseProvider.getInstance().fetchCaseQuietly(caseEntryId, callback);
    }

    @Override
    public void storeMileage(String caseEntryId, String mileage, TechnicianStatusCallback callback) {
        // Mileage is stored only for a case that is known locally and owned by the current user. A
        // missing case and a missing key both report the post-events error; a case owned by
        // someone else reports the alien-case error.
        Case item = CaseProvider.getInstance().findCaseByEntryId(caseEntryId);

        if (item == null) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
            }
            return;
        } else if (!item.isCurrentUserIsOwner()) {
            if (callback != null) {
                callback.onError(ResourceUtils.getString(R.string.error_backend_alien_case));
            }
            return;
        } else {
            String key = TechnicianStatusFragment.getMileageKey(caseEntryId);

            if (key != null) {
                // The value is written before onSuccess runs, so the next screen can read it back
                // under the same key.
                ProviderSettings.putValue(key, mileage);
                callback.onSuccess();
            } else {
                if (callback != null) {
                    callback.onError(ResourceUtils.getString(R.string.error_backend_post_events));
                }
            }
        }
    }
}
