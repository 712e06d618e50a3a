/*
 * Lists the actions the repair question screen can request, each keyed by a case id.
 * onTowingRequested only leads to a confirmation dialog; the other choices each send an event.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

public interface RepairQuestionPresenterContract<V extends RepairQuestionView, I extends RepairQuestionModelContract> extends PresenterContract<V, I> {

	void confirmGuaranteeOfPayment(String caseId);

	void towToSafePlace(String caseId);

	void partsWillBeDelivered(String caseId);

	void returnForParts(String caseId);

	void backOnScene(String caseId);

	void towToWorkshop(String caseId);

	void loadCase(String caseId);

	void onTowingRequested(String caseId);
}
