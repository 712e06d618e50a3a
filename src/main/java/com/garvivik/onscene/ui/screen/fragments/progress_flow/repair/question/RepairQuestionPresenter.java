/*
 * Turns each repair choice into a single Event for the case, sends it through the model, and
 * routes from the callback. The GOP, parts, return-for-parts and back-on-scene choices post their
 * event and navigate in onResult, but only while the view is shown. The two tow choices save their
 * event and navigate in onCached. Every action error shows the message and calls hideLoading.
 * loadCase forwards a Case from either onResult or onCached to showCase. getView() is used inside
 * the callbacks, so attachView must run before any of these methods.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class RepairQuestionPresenter<V extends RepairQuestionView, I extends RepairQuestionModelContract> extends BasePresenter<V, I> implements RepairQuestionPresenterContract<V, I> {

	// region constructors

	RepairQuestionPresenter() {
		setModel((I) new RepairQuestionModel());
	}

	// endregion

	// region private methods

	private void handleCaseResult(Object result) {
		// A null or non-Case result fails instanceof and is ignored, so showCase is not called.
		if (result instanceof Case) {
			getView().showCase((Case) result);
		}
	}

	// endregion

	// region implementing contract methods

	@Override
	public void confirmGuaranteeOfPayment(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		// Sends one event: POST_GOP with the YES flag label as its only parameter.
		Event gopEvent = new Event(caseId, Event.Code.POST_GOP).addParam(Event.Flag.YES.getLabel());

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(gopEvent);

		getModel().postEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);

				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();

				// If the view is no longer shown, navigation is skipped, but the event has already
				// been posted.
				if (getView().isShown()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", caseId);
					// Routes with the case id under "id" using replaceAfter. The parts and
					// back-on-scene flows use the same call.
					getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_ETC", bundle);
				}
			}

			// onCached and onPending only log, so the screen stays as it is in those cases.
			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void towToSafePlace(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		// SAVE_TOW with the TOW_TO_SAFE_PLACE label; towToWorkshop uses the same code with the
		// TOW_TO_WORKSHOP label.
		Event towEvent = new Event(caseId, Event.Code.SAVE_TOW).addParam(Event.Flag.TOW_TO_SAFE_PLACE.getLabel());

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(towEvent);

		getModel().saveEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);

				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			// Unlike the post flows, navigation happens here in onCached and without an isShown
			// check.
			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
				Bundle bundle = new Bundle();
				bundle.putString("id", caseId);
				getRouter().show("CASE_PROGRESS", bundle);
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void partsWillBeDelivered(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		// POST_RFP with NO_WILL_BE_DELIVERED; returnForParts sends the same code with
		// NO_RETURN_FOR_PARTS.
		Event rfpEvent = new Event(caseId, Event.Code.POST_RFP).addParam(Event.Flag.NO_WILL_BE_DELIVERED.getLabel());

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(rfpEvent);

		getModel().postEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);

				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();

				if (getView().isShown()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", caseId);
					getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_ETC", bundle);
				}
			}

			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void returnForParts(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		Event rfpEvent = new Event(caseId, Event.Code.POST_RFP).addParam(Event.Flag.NO_RETURN_FOR_PARTS.getLabel());

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(rfpEvent);

		getModel().postEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);

				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();
				if (getView().isShown()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", caseId);
					// Unlike the other post flows, this routes with show to CASE_PROGRESS_ETC and
					// sets SCREEN_MODE_KEY to true.
					bundle.putBoolean("SCREEN_MODE_KEY", true);
					getRouter().show("CASE_PROGRESS_ETC", bundle);
				}
			}

			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void backOnScene(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		// POST_BOS is the only event sent with no parameter.
		Event bosEvent = new Event(caseId, Event.Code.POST_BOS);

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(bosEvent);

		getModel().postEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);

				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();

				if (getView().isShown()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", caseId);

					// logBackStack() runs before replaceAfter(...); keep this order when changing the routing.
					getRouter().logBackStack();

					getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_ETC", bundle);
				}
			}

			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void towToWorkshop(final String caseId) {
		CrashlyticsLogger.logStackTrace();

		Event towEvent = new Event(caseId, Event.Code.SAVE_TOW).addParam(Event.Flag.TOW_TO_WORKSHOP.getLabel());

		List<Event> allEvents = new ArrayList<>();
		allEvents.add(towEvent);

		getModel().saveEvents(caseId, allEvents, new ProviderCallback() {
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);
				getView().showMessage(errorMessage);
				getView().hideLoading();
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();
			}

			// Goes to the "CASES" tag through showTag, while towToSafePlace shows CASE_PROGRESS
			// with the case id.
			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
				getRouter().showTag("CASES");
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void loadCase(String caseId) {
		CrashlyticsLogger.logStackTrace();

		getModel().loadCase(caseId, new ProviderCallback() {
			// Load errors are only logged; no message reaches the view.
			@Override
			public void onError(String errorMessage) {
				CrashlyticsLogger.logValue(errorMessage);
			}

			@Override
			public void onResult(Object result) {
				CrashlyticsLogger.logStackTrace();
				handleCaseResult(result);
			}

			// Both cached and fresh results go to showCase, so one load can fill the screen twice.
			@Override
			public void onCached(Object result) {
				CrashlyticsLogger.logStackTrace();
				handleCaseResult(result);
			}

			@Override
			public void onPending(Object result) {
				CrashlyticsLogger.logStackTrace();
			}
		});
	}

	@Override
	public void onTowingRequested(String caseId) {
		CrashlyticsLogger.logStackTrace();

		// Only asks the view for the confirmation dialog; the event is sent by towToWorkshop after
		// the positive button.
		getView().showTowingDialog();
	}

	// endregion
}
