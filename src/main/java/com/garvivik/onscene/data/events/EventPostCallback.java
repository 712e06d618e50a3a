/*
 * Receives postEvents results for one EventPostTask and keeps EventService's pending map current.
 * Only onResult acts, so an error leaves the case pending for the next retry.
 */
package com.garvivik.onscene.data.events;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.utils.CrashlyticsLogger;

class EventPostCallback implements ProviderCallback {

    final EventPostTask task;

    EventPostCallback(EventPostTask task) {

        this.task = task;
    }

    @Override
    public void onPending(Object object) {

    }

    @Override
    public void onResult(Object object) {
        CrashlyticsLogger.logValue(task.entryId);
        // A case leaves pendingEventHashes only when the returned case has no unsynchronized
        // offline events. Once the map is empty the service stops, which also deletes the
        // remaining LOCAL events.
        Case c = (Case) object;
        if (EventService.pendingEventHashes != null) {
            if (c != null && !c.isHaveUnsynchronizedOfflineEvents()) {
                EventService.pendingEventHashes.remove(task.entryId);
            }
        }
        task.service.notifyCaseListeners(task.entryId);
        if (EventService.pendingEventHashes == null || EventService.pendingEventHashes.isEmpty()) {

            task.service.stopSync();
        }
    }

    @Override
    public void onCached(Object object) {

    }

    @Override
    public void onError(String errorDescription) {

    }
}
