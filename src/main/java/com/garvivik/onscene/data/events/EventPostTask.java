/*
 * Runnable that EventService posts to the main thread for one case. It looks the case up again
 * and, if offline events remain, posts them through EventManager with an EventPostCallback bound
 * to this task.
 */
package com.garvivik.onscene.data.events;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

class EventPostTask implements Runnable {

    final EventService service;
    final String entryId;
        EventPostTask(EventService service, String entryId){
            this.service = service;
            this.entryId = entryId;
        }

        @Override
        public void run() {

            final Case c = CaseProvider.getInstance().findCaseByEntryId(entryId);
            // A case removed since the task was queued is skipped without any callback.
            if (c == null) {
                return;
            }

            List<Event> eventsForPosting = c.getOfflineEventsForPosting();
            if (eventsForPosting != null && !eventsForPosting.isEmpty()) {
                EventManager.getInstance().postEvents(entryId, eventsForPosting, new EventPostCallback(this));
            }
        }
    }
