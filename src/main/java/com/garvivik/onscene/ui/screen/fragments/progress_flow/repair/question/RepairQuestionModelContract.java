/*
 * Lists the model operations the repair question presenter needs. Each takes a case id and reports
 * through a ProviderCallback instead of returning a value.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.ModelContract;

import java.util.List;

public interface RepairQuestionModelContract extends ModelContract {

	void loadCase(String caseId, ProviderCallback callback);

	void postEvents(String caseId, List<Event> events, ProviderCallback callback);

	void saveEvents(String caseId, List<Event> events, ProviderCallback callback);
}
