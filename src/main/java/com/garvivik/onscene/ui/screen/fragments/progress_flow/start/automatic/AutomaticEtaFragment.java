/*
 * Shows the automatic ETA screen of a case's progress. While the case has no POST_MA event it
 * shows the case number, the expected arrival time, the time remaining and the distance; once
 * POST_MA exists it shows when arrival was recorded. onStart asks the presenter for both the case
 * and the ETA. Each answer arrives separately through showCase or showEta, is stored in a volatile
 * field, and triggers updateUi, which redraws from whatever both fields hold at that moment.
 * hideLoading shows or hides the arrived and maps buttons from the same case state, and clicks,
 * the arrival dialog and refresh are forwarded to the presenter.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.model.progress.EtaResult;
import app.navigation.Refreshable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.ui.widget.EtaArriveBar;
import com.garvivik.onscene.ui.widget.EtaCircleButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Date;

public class AutomaticEtaFragment extends BaseCaseFragment implements AutomaticEtaView, Refreshable {

    @BindView(R.id.arrivedButton)
    EtaCircleButton arrivedButton;

    @BindView(R.id.mapsButton)
    EtaCircleButton mapsButton;

    @BindView(R.id.riskAssessmentButton)
    EtaCircleButton riskAssessmentButton;

    @BindView(R.id.caseTitle)
    TextView caseTitle;

    @BindView(R.id.caseField)
    TextView caseField;

    @BindView(R.id.arriveBar)
    EtaArriveBar arriveBar;

    @BindView(R.id.etaTimeField)
    TextView etaTimeField;

    @BindView(R.id.etaTitle)
    TextView etaTitle;

    @BindView(R.id.timeToArrive)
    TextView timeToArrive;

    @BindView(R.id.arrivedTitle)
    TextView arrivedTitle;

    @BindView(R.id.arrivedLayout)
    ConstraintLayout arrivedLayout;

    @BindView(R.id.arrivedTime)
    TextView arrivedTime;

    private AutomaticEtaPresenterContract<AutomaticEtaView, AutomaticEtaInteractor> presenter;
    /**
     * Both fields are replaced rather than changed in place, and are volatile so updateUi sees the
     * latest value set by either callback.
     */
    private volatile EtaResult etaData;
    private volatile Case caseData;

    @Override
    public void refresh() {
        presenter.openProgress(caseId);
    }

    @Override
    public void showEta(EtaResult eta) {
        // A null ETA keeps the previous value, but the screen is still redrawn.
        if (eta != null) {
            etaData = new EtaResult(eta);
        }
        updateUi();
    }

    @Override
    public void showCase(Case caseData) {
        // Each new case triggers a full redraw, which also logs an analytics screen view.
        this.caseData = new Case(caseData);
        updateUi();
    }

    @Override
    public void showArrivalConfirmation() {
        CrashlyticsLogger.logStackTrace();
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_positive));
        // Each dialog button routes to a private handler: the positive one posts POST_MA and the
        // negative one only restores the buttons via hideLoading.
        positiveButton.setClickListener((dialog, which) -> onArrivedPositive(dialog, which));
        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_negative));
        negativeButton.setClickListener((dialog, which) -> onArrivedNegative(dialog, which));
        BaseActivity activity = (BaseActivity) getActivity();
        // Without an activity no dialog appears and nothing else happens.
        if (activity != null) {
            activity.showDialogWithTwoButtons(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_title),
                    ResourceUtils.getString(R.string.progress_eta_arrived_dialog_text), positiveButton, negativeButton);
        }
    }

    @OnClick
    @Optional
    void onArrivedButtonClick() {
        CrashlyticsLogger.logValue(caseData);
        // The case owner goes through presenter.requestArrivalConfirmation. Everyone else, including
        // the not-yet-loaded case (null), posts POST_MA directly.
        if (caseData != null && caseData.isCurrentUserIsOwner()) {
            presenter.requestArrivalConfirmation(caseId);
        } else {
            presenter.postEvent(caseId, Event.Code.POST_MA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        View view = inflater.inflate(R.layout.fragment_automatic_eta, container, false);
        ButterKnife.bind(this, view);
        showBackToolbar(ResourceUtils.getString(R.string.eta_title));
        selectTab(2);
        presenter = new AutomaticEtaPresenter<>();
        presenter.attachView(this);
        // With no case loaded yet, this leaves the arrived and maps buttons enabled and visible.
        hideLoading();
        return view;
    }

    @OnClick
    @Optional
    void onRiskAssessmentButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.openRiskAssessment(caseId);

    }

    @OnClick
    @Optional
    void onMapsButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.openManualLocation(caseId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The case and the ETA are requested on every start and may arrive in either order;
        // updateUi draws nothing case-specific until the case is present.
        presenter.loadCase(caseId);
        presenter.loadEta(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are the starting labels; updateUi sets arrivedTitle again according to the case
        // type.
        arrivedButton.setText(ResourceUtils.getString(R.string.eta_arrived));
        mapsButton.setText(ResourceUtils.getString(R.string.eta_maps));
        caseTitle.setText(ResourceUtils.getString(R.string.case_title));
        etaTitle.setText(ResourceUtils.getString(R.string.eta));
        arrivedTitle.setText(ResourceUtils.getString(R.string.progress_eta_manual_success));
        riskAssessmentButton.setText(ResourceUtils.getString(R.string.risk_assessment_button));
    }

    @Override
    public void hideLoading() {
        // Calls made while the fragment is detached are ignored. Otherwise both buttons are
        // re-enabled on every call, and only their visibility depends on the case.
        if (isAdded() == false) {
            return;
        }
        arrivedButton.setEnabled(true);
        arrivedButton.showImage();
        mapsButton.setEnabled(true);
        mapsButton.showImage();
        // Once POST_MA exists both buttons are hidden; with no case yet they stay visible.
        if (caseData != null && caseData.isEventExist(Event.Code.POST_MA)) {
            mapsButton.setVisibility(View.GONE);
            arrivedButton.setVisibility(View.GONE);
        } else {
            mapsButton.setVisibility(View.VISIBLE);
            arrivedButton.setVisibility(View.VISIBLE);
        }
    }

    private void onArrivedNegative(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        // Cancelling the dialog only restores the buttons; no event is posted.
        hideLoading();
    }

    private void onArrivedPositive(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        // Confirming posts the same POST_MA event that non-owners post directly from
        // onArrivedButtonClick.
        presenter.postEvent(caseId, Event.Code.POST_MA);
    }

    /**
     * synchronized so that redraws started by showCase and showEta on different threads do not
     * interleave.
     */
    private synchronized void updateUi() {
        if (isAdded() == false) {
            return;
        }
        if (caseData != null) {
            caseField.setText(caseData.getCaseNo());
            if (caseData.isEventExist(Event.Code.POST_MA)) {
                // The arrived branch reads the POST_MA event stored with the UNKNOWN flag label
                // and formats its time stamp for arrivedTime.
                String time = DateUtils.formatTimeAndDate(caseData.getEventByCodeNameAndFlag(Event.Code.POST_MA.getLabel(), Event.Flag.UNKNOWN.getLabel()).getTimeStamp());
                arrivedTime.setText(time);
                // Roadside cases keep the arrival text; other types show the repair-started text
                // instead.
                if (caseData.getCaseType() == Case.Type.ROADSIDE.getValue()) {
                    arrivedTitle.setText(ResourceUtils.getString(R.string.progress_eta_manual_success));
                } else {
                    arrivedTitle.setText(ResourceUtils.getString(R.string.progress_esr_repair_started));
                }
                arrivedLayout.setVisibility(View.VISIBLE);
            } else {
                caseTitle.setText(ResourceUtils.getString(R.string.eta_subtitle_en_route));
                etaTitle.setVisibility(View.VISIBLE);
                // Without an ETA value the placeholder text is shown.
                if (etaData != null && etaData.getEta() != null) {
                    etaTimeField.setText(DateUtils.formatTimeOfDay((etaData.getEta())));
                } else {
                    etaTimeField.setText(ResourceUtils.getString(R.string.eta_time_empty));
                }
                // timeToArrive starts invisible and is shown only when the ETA string parses to a
                // date.
                timeToArrive.setVisibility(View.INVISIBLE);
                if (etaData != null && etaData.getEta() != null) {
                    Date date = DateUtils.parseDate(etaData.getEta());
                    if (date != null) {
                        // remaining time in seconds
                        long diff = (date.getTime() - System.currentTimeMillis()) / 1000;
                        // For an ETA ten minutes ahead, diff is 600000 / 1000 = 600. An ETA
                        // already past gives a negative number, which formatDuration receives as
                        // is.
                        timeToArrive.setText(DateUtils.formatDuration(diff));
                        timeToArrive.setVisibility(View.VISIBLE);
                    }
                }
                arriveBar.setDotCount(12);
                if (etaData != null && etaData.getDistance() != null) {
                    // Distances under 1000 are shown with the metre string, truncated toward zero,
                    // so 850.6 shows 850. From 1000 up, the cast to int applies before the integer
                    // division by 1000, so 1000.0 shows 1 and 2999.9 shows 2.
                    if (etaData.getDistance() < 1000) {
                        arriveBar.setText(ResourceUtils.getFormattedString(R.string.eta_distance_m, String.valueOf((int)(double)etaData.getDistance())));
                    } else {
                        arriveBar.setText(ResourceUtils.getFormattedString(R.string.eta_distance_km, String.valueOf((int)(double)etaData.getDistance()/1000)));
                    }
                } else {
                    arriveBar.setText(ResourceUtils.getString(R.string.eta_distance_empty));
                }
            }

        }
        // hideLoading runs even when the case is null, so button visibility is refreshed on every
        // redraw.
        hideLoading();
        // A screen view is logged on every redraw that has a case, as arrived or en route
        // depending on POST_MA.
        if (caseData != null) {
            if (caseData.isEventExist(Event.Code.POST_MA)) {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_ARRIVED_AUTO);
            } else {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_ENROUTE_AUTO);
            }
        }
    }

}
