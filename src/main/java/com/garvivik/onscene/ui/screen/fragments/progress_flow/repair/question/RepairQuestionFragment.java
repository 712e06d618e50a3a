/*
 * Shows one of four repair-decision screens for a case, choosing the toolbar title, image, text
 * and visible buttons from the integer "fragmentType" argument. onCreateView binds the views and
 * attaches a new presenter. onStart asks the presenter to load the case, and the presenter answers
 * through showCase, which fills the screen. Each button click passes caseId to a presenter method
 * that posts or saves one event; tow-to-workshop first comes back here through showTowingDialog
 * for confirmation. hideLoading is the shared reset: the presenter calls it on every error, and
 * the dialogs call it on cancel or dismiss.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainView;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class RepairQuestionFragment extends BaseCaseFragment implements RepairQuestionView {

	// region variables

	/**
	 * the layout elements.
	 */
	@BindView(R.id.repairQuestionImage)
	ImageView repairQuestionImage;
	@BindView(R.id.repairQuestionText)
	TextView repairQuestionText;
	/**
	 * Bound to the ConfirmCoverage id, so the field name and the id differ; its click handler is
	 * named after the id, not the field.
	 */
	@BindView(R.id.repairQuestionConfirmCoverageButton)
	ButtonWithLoading repairQuestionGuaranteeOfPaymentButton;
	@BindView(R.id.repairQuestionCallScaniaAssistanceButton)
	ButtonWithLoading repairQuestionCallScaniaAssistanceButton;
	/**
	 * Bound to the CollectFromWorkshop id; its click handler calls the presenter's returnForParts.
	 */
	@BindView(R.id.repairQuestionCollectFromWorkshopButton)
	ButtonWithLoading repairQuestionReturnForPartsButton;
	/**
	 * Bound to the DeliveredToScene id; its click handler calls the presenter's
	 * partsWillBeDelivered.
	 */
	@BindView(R.id.repairQuestionDeliveredToSceneButton)
	ButtonWithLoading repairQuestionPartsWillBeDeliveredButton;
	@BindView(R.id.repairQuestionTowToWorkshopButton)
	ButtonWithLoading repairQuestionTowToWorkshopButton;
	@BindView(R.id.repairQuestionTowToSafePlaceButton)
	ButtonWithLoading repairQuestionTowToSafePlaceButton;
	@BindView(R.id.repairQuestionBackOnSceneButton)
	ButtonWithLoading repairQuestionBackOnSceneButton;

	/**
	 * the case of the fragment.
	 */
	private Case currentCase;

	/**
	 * the presenter of the fragment.
	 */
	private RepairQuestionPresenterContract<RepairQuestionFragment, RepairQuestionModelContract> presenter;

	/**
	 * the type of the fragment.
	 */
	private int fragmentType = -1;

	// endregion

	// region lifecycle methods

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.fragment_repair_question, container, false);
		ButterKnife.bind(this, v);

		// Calls the base class's selectTab with index 2 each time the view is created.
		selectTab(2);

		// A new presenter is made for each view creation and attached before onStart, so getView()
		// is set when loadCase and any click callbacks run.
		presenter = new RepairQuestionPresenter<>();
		presenter.attachView(this);

		// A missing Bundle and a missing key both give -1, which matches no branch in showCase, so
		// only hideLoading runs there and the layout's default content stays.
		fragmentType = getArguments() != null ? getArguments().getInt("fragmentType", -1) : -1;

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so showCase and its analytics event may repeat when the user
		// returns to this screen.
		presenter.loadCase(caseId);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Button labels are set here through ResourceUtils, not taken from the layout text.
		repairQuestionBackOnSceneButton.setText(ResourceUtils.getString(R.string.repair_question_button_back_on_scene));
		repairQuestionTowToSafePlaceButton.setText(ResourceUtils.getString(R.string.repair_question_button_tow_to_safe_place));
		repairQuestionTowToWorkshopButton.setText(ResourceUtils.getString(R.string.repair_question_button_tow_to_workshop));
		repairQuestionPartsWillBeDeliveredButton.setText(ResourceUtils.getString(R.string.repair_question_button_parts_will_be_delivered));
		repairQuestionReturnForPartsButton.setText(ResourceUtils.getString(R.string.repair_question_button_return_for_parts));
		repairQuestionCallScaniaAssistanceButton.setText(ResourceUtils.getString(R.string.repair_question_button_call_scania_assistance));
		repairQuestionGuaranteeOfPaymentButton.setText(ResourceUtils.getString(R.string.repair_question_button_guarantee_of_payment));
	}

	// endregion

	// region actions

	@OnClick
	@Optional
	void onRepairQuestionBackOnSceneButtonClick() {
		// Every click handler logs a stack trace first, then passes the inherited caseId to the
		// presenter.
		CrashlyticsLogger.logStackTrace();

		presenter.backOnScene(caseId);
	}

	@OnClick
	@Optional
	void onRepairQuestionCallScaniaAssistanceButtonClick() {
		CrashlyticsLogger.logStackTrace();

		// The activity, which must implement MainView or the cast throws, offers to call
		// assistance; declining re-enables all buttons. No presenter call is made here.
		if (getActivity() != null) {
			((MainView) getActivity()).showCallAssistanceDialog(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideLoading();
				}
			});
		}
	}

	/**
	 * The collect-from-workshop button leads to the return-for-parts event.
	 */
	@OnClick
	@Optional
	void onRepairQuestionCollectFromWorkshopButtonClick() {
		CrashlyticsLogger.logStackTrace();

		presenter.returnForParts(caseId);
	}

	@OnClick
	@Optional
	void onRepairQuestionConfirmCoverageButtonClick() {
		CrashlyticsLogger.logStackTrace();

		presenter.confirmGuaranteeOfPayment(caseId);
	}

	/**
	 * The delivered-to-scene button leads to the parts-will-be-delivered event.
	 */
	@OnClick
	@Optional
	void onRepairQuestionDeliveredToSceneButtonClick() {
		CrashlyticsLogger.logStackTrace();

		presenter.partsWillBeDelivered(caseId);
	}

	@OnClick
	@Optional
	void onRepairQuestionTowToSafePlaceButtonClick() {
		CrashlyticsLogger.logStackTrace();

		presenter.towToSafePlace(caseId);
	}

	/**
	 * No event is sent here; the presenter calls back showTowingDialog, and only its positive
	 * button sends the tow event.
	 */
	@OnClick
	@Optional
	void onRepairQuestionTowToWorkshopButtonClick() {
		CrashlyticsLogger.logStackTrace();

		presenter.onTowingRequested(caseId);
	}

	// endregion

	// region calling presenter

	@Override
	public void showTowingDialog() {
		// The positive button sends the tow-to-workshop event through the presenter; the negative
		// button sends nothing and only calls hideLoading.
		DialogButton positiveButton = new DialogButton();
		positiveButton.setText(ResourceUtils.getString(R.string.repair_towing_dialog_button_positive));
		positiveButton.setClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CrashlyticsLogger.logStackTrace();

				presenter.towToWorkshop(caseId);
			}
		});
		DialogButton negativeButton = new DialogButton();
		negativeButton.setText(ResourceUtils.getString(R.string.repair_towing_dialog_button_negative));
		negativeButton.setClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CrashlyticsLogger.logStackTrace();

				hideLoading();
			}
		});

		// getActivity() is null when the fragment is detached, and then no dialog is shown. The
		// cast throws if the host is not a BaseActivity.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null)
			activity.showDialogWithTwoButtons(ResourceUtils.getString(R.string.repair_towing_dialog_title), ResourceUtils.getString(R.string.repair_towing_dialog_message), positiveButton, negativeButton);
	}

	// endregion

	// region implementing contract methods

	@Override
	public void showCase(Case newCase) {
		// Keeps its own copy of the case through the copy constructor. The copy is stored even
		// when the fragment is no longer added, though it is only read in the GOP branch below.
		this.currentCase = new Case(newCase);

		// The case arrives through an asynchronous callback, so the views are only touched while
		// the fragment is attached.
		if (isAdded()) {
			// Types map as follows: 4 is back on scene, 3 is towed, 2 is parts, and 1 is GOP. Each
			// branch makes only its own buttons visible and logs its own delayed screen view.
			switch (fragmentType) {
				case 4:
					showBackToolbar(ResourceUtils.getString(R.string.repair_question_type_back_on_scene_title));
					repairQuestionImage.setImageResource(R.drawable.repair_question_back_on_scene);
					repairQuestionText.setText(ResourceUtils.getString(R.string.repair_question_type_back_on_scene_text));
					repairQuestionBackOnSceneButton.setVisibility(View.VISIBLE);

					Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING_APPROVED_COLLECTED);
					break;
				case 3:
					showBackToolbar(ResourceUtils.getString(R.string.repair_question_type_towed_title));
					repairQuestionImage.setImageResource(R.drawable.repair_question_towing);
					repairQuestionText.setText(ResourceUtils.getString(R.string.repair_question_type_towed_text));
					repairQuestionTowToWorkshopButton.setVisibility(View.VISIBLE);
					repairQuestionTowToSafePlaceButton.setVisibility(View.VISIBLE);

					Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TOWING_APPROVED);
					break;
				case 2:
					showBackToolbar(ResourceUtils.getString(R.string.repair_question_type_parts_title));
					repairQuestionImage.setImageResource(R.drawable.repair_question_parts);
					repairQuestionText.setText(ResourceUtils.getString(R.string.repair_question_type_parts_text));
					repairQuestionReturnForPartsButton.setVisibility(View.VISIBLE);
					repairQuestionPartsWillBeDeliveredButton.setVisibility(View.VISIBLE);

					Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING_APPROVED);
					break;
				case 1:
					showBackToolbar(ResourceUtils.getString(R.string.repair_question_type_guarantee_of_payment_title));
					repairQuestionImage.setImageResource(R.drawable.repair_question_gop);
					// The GOP line is built as HTML. If either the currency or the amount is
					// non-empty, each part that is missing is replaced by the empty_gop string.
					// For example, currency "EUR" with a null amount gives "EUR " followed by
					// empty_gop. If both are null or empty, a single empty_gop is added.
					String html = ResourceUtils.getString(R.string.repair_question_type_guarantee_of_payment_text) + "<br><br><b>" + ResourceUtils.getString(R.string.gop) + ":</b> ";
					if (((currentCase.getGOPCurrency() != null) && (currentCase.getGOPCurrency().length() != 0))
							|| ((currentCase.getGOPAmount() != null) && (currentCase.getGOPAmount().length() != 0))) {
						html += (currentCase.getGOPCurrency() != null) && (currentCase.getGOPCurrency().length() > 0) ? currentCase.getGOPCurrency() : ResourceUtils.getString(R.string.empty_gop);
						html += " ";
						html += (currentCase.getGOPAmount() != null) && (currentCase.getGOPAmount().length() > 0) ? currentCase.getGOPAmount() : ResourceUtils.getString(R.string.empty_gop);
					} else {
						html += ResourceUtils.getString(R.string.empty_gop);
					}
					// Html.fromHtml turns the <br> and <b> tags into line breaks and bold text.
					repairQuestionText.setText(Html.fromHtml(html));
					repairQuestionGuaranteeOfPaymentButton.setVisibility(View.VISIBLE);
					repairQuestionCallScaniaAssistanceButton.setVisibility(View.VISIBLE);

					Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_REPAIR);
					break;
				default:
					break;
			}

			// Runs for every type, including the default, so the buttons are always re-enabled
			// once the case is shown.
			hideLoading();
		}
	}

	@Override
	public void hideLoading() {
		// Enables all seven buttons and stops their loading state, whether or not a button is
		// visible for the current type.
		repairQuestionGuaranteeOfPaymentButton.setEnabled(true);
		repairQuestionGuaranteeOfPaymentButton.hideLoading();
		repairQuestionCallScaniaAssistanceButton.setEnabled(true);
		repairQuestionCallScaniaAssistanceButton.hideLoading();
		repairQuestionReturnForPartsButton.setEnabled(true);
		repairQuestionReturnForPartsButton.hideLoading();
		repairQuestionPartsWillBeDeliveredButton.setEnabled(true);
		repairQuestionPartsWillBeDeliveredButton.hideLoading();
		repairQuestionTowToWorkshopButton.setEnabled(true);
		repairQuestionTowToWorkshopButton.hideLoading();
		repairQuestionTowToSafePlaceButton.setEnabled(true);
		repairQuestionTowToSafePlaceButton.hideLoading();
		repairQuestionBackOnSceneButton.setEnabled(true);
		repairQuestionBackOnSceneButton.hideLoading();
	}

	// endregion
}
