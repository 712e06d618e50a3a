/*
 * Passes each model call to a singleton: loading goes to CaseProvider's quiet fetch, posting to
 * EventManager.postEvents, and saving to EventManager.removePostCaEvents. The callback is passed
 * on unchanged, so the presenter receives whichever callback methods those providers call.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;

import java.util.List;

public class RepairQuestionModel implements RepairQuestionModelContract {

	@Override
	public void loadCase(String caseId, ProviderCallback callback) {
		CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
	}

	@Override
	public void postEvents(String caseId, List<Event> events, ProviderCallback callback) {
		EventManager.getInstance().postEvents(caseId, events, callback);
	}

	@Override
	public void saveEvents(String caseId, List<Event> events, ProviderCallback callback) {
		// saveEvents goes to removePostCaEvents. Both tow flows in the presenter use it and
		// navigate from its onCached callback.
		EventManager.getInstance().removePostCaEvents(caseId, events, callback);
	}
}
