/*
 * Shows the risk-assessment step of a case's progress and lets the user confirm it or, for
 * roadside cases, open the repair-approval screen. The fragment creates its presenter in
 * onCreateView, asks it to load the case on every onStart, and receives the case back through
 * showCase. showCase stores the case and then calls hideLoading. hideLoading sets the confirm
 * button's label and enabled state from whether a POST_RA event exists, and shows the towing
 * button only for the roadside case type. Button clicks and refresh are forwarded to the
 * presenter, which does the posting and navigation.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.Refreshable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class RiskAssessmentsFragment extends BaseCaseFragment implements RiskAssessmentsView, Refreshable {

    @BindView(R.id.confirmButton)
    ButtonWithLoading confirmButton;

    @BindView(R.id.towingButton)
    ButtonWithLoading towingButton;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text)
    TextView text;

    private Case caseData;
    private RiskAssessmentsPresenter<RiskAssessmentsView, RiskAssessmentInteractor> presenter;

    @Override
    public void refresh() {
        // Refresh navigates to the general case-progress screen rather than reloading this one.
        presenter.openProgress(caseId);
    }

    @Override
    public void showCase(Case caseData) {
        // The case is stored before the isAdded check, so a later hideLoading, for example after a
        // failed save, still sees the loaded data.
        this.caseData = new Case(caseData);
        // When the fragment is detached, the toolbar and buttons are left alone.
        if (isAdded() == false) {
            return;
        }
        showBackToolbar(ResourceUtils.getString(R.string.progress_risk_assessment_toolbar_title));
        hideLoading();
    }

    @OnClick
    @Optional
    void onConfirmButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.confirmRiskAssessment(caseId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_assessment, container, false);
        ButterKnife.bind(this, view);
        selectTab(2);
        // The presenter must exist before onStart, which calls loadCase on it.
        presenter = new RiskAssessmentsPresenterImpl<>();
        presenter.attachView(this);
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_RA);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.loadCase(caseId);
    }

    @OnClick
    @Optional
    void onTowingButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.openRepairApproval(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(ResourceUtils.getString(R.string.progress_risk_assessment_title));
        text.setText(ResourceUtils.getString(R.string.progress_risk_assessment_text));
    }

    @Override
    public void hideLoading() {
        confirmButton.hideLoading();
        // A null caseData (not yet loaded) falls into the else branch, so the button shows the
        // confirmed label and stays disabled until a case without a POST_RA event arrives.
        if (caseData != null && caseData.isEventExist(Event.Code.POST_RA) == false) {
            confirmButton.setEnabled(true);
            confirmButton.setText(ResourceUtils.getString(R.string.progress_risk_assessment_button_confirm));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(ResourceUtils.getString(R.string.progress_risk_assessment_button_confirmed));
        }
        // Any type other than roadside, or no case yet, hides the towing button.
        if (caseData != null && caseData.getCaseType() == Case.Type.ROADSIDE.getValue()) {
            towingButton.setVisibility(View.VISIBLE);
            towingButton.setText(ResourceUtils.getString(R.string.progress_risk_assessment_button_towing));
            towingButton.hideLoading();
            towingButton.setEnabled(true);
        } else {
            towingButton.setVisibility(View.GONE);
        }
    }

}
