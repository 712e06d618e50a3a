/*
 * Shows one repair approval step for a case, with the fragmentType argument choosing the title,
 * text and visible buttons. Each button hands its decision to RepairApprovalPresenter, which is
 * created and attached in onCreateView. The case is requested again on every onStart, and the
 * presenter calls back into showCase when it arrives; showCase fills the screen and re-enables the
 * buttons. The presenter also calls hideLoading after a failed event post.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import static com.garvivik.onscene.utils.CrashlyticsLogger.logStackTrace;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ViewUtils;

public class RepairApprovalFragment extends BaseCaseFragment implements RepairApprovalView {

    @BindView(R.id.repairApprovalText)
    TextView repairApprovalText;

    @BindView(R.id.repairApprovalCallText)
    TextView repairApprovalCallText;

    @BindView(R.id.repairApprovalCallImage)
    ImageView repairApprovalCallImage;

    @BindView(R.id.repairApprovalApprovedButton)
    ButtonWithLoading repairApprovalApprovedButton;

    @BindView(R.id.repairApprovalTempRepairButton)
    ButtonWithLoading repairApprovalTempRepairButton;

    @BindView(R.id.repairApprovalCancelCaseButton)
    ButtonWithLoading repairApprovalCancelCaseButton;

    private RepairApprovalPresenterContract<RepairApprovalFragment, ApprovalInteractor> presenter;

    private Case repairCase;
    /**
     * Stays -1 until onCreateView reads the argument; for -1 or any other unknown value, showCase
     * sets no texts or visibility and handleApproval does nothing.
     */
    private int fragmentType = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_approval, container, false);
        ButterKnife.bind(this, view);
        selectTab(2);
        // Each created view gets a new presenter, attached before any click or onStart can reach
        // it.
        presenter = new RepairApprovalPresenter<>();
        presenter.attachView(this);
        // Missing arguments and a missing key both give -1.
        fragmentType = getArguments() != null ? getArguments().getInt("fragmentType", -1) : -1;
        ViewUtils.setHtmlText(repairApprovalCallText, repairApprovalCallText.getText().toString());
        return view;
    }

    @OnClick(R.id.repairApprovalApprovedButton)
    @Optional
    void onRepairApprovalApprovedButtonClick() {
        logStackTrace();
        // fragmentType decides what approval means: 0 posts GOP, 1 posts TR, and 2 moves to the
        // repair question.
        presenter.handleApproval(caseId, fragmentType);
    }

    @OnClick(R.id.repairApprovalCancelCaseButton)
    @Optional
    void onRepairApprovalCancelCaseButtonClick() {
        logStackTrace();
        presenter.openCaseList();
    }

    @OnClick({R.id.repairApprovalCallText, R.id.repairApprovalCallImage})
    @Optional
    void onRepairApprovalCallClick() {
        logStackTrace();
        // The hosting activity must implement MainView or the cast throws; when the fragment has
        // no activity, the tap is ignored.
        BaseActivity mainActivity = (BaseActivity) getActivity();
        if (mainActivity != null) {
            ((MainView) mainActivity).showCallAssistanceDialog();
        }
    }

    @OnClick(R.id.repairApprovalTempRepairButton)
    @Optional
    void onRepairApprovalTempRepairButtonClick() {
        logStackTrace();
        // Posts POST_RFP flagged NO_TEMPORARY_REPAIR, and on success moves on to the ETC screen.
        presenter.postRfpEvent(caseId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment reloads the case and calls showCase
        // again.
        presenter.loadCase(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so these resource texts replace the layout's
        // labels, including the call text that was just parsed as HTML.
        repairApprovalCallText.setText(ResourceUtils.getString(R.string.repair_approval_call_scania_assistance));
        repairApprovalCallText.setTypeface(null, Typeface.ITALIC);
        repairApprovalApprovedButton.setText(ResourceUtils.getString(R.string.repair_approval_button_confirm));
        repairApprovalTempRepairButton.setText(ResourceUtils.getString(R.string.repair_approval_button_temp_repair));
        repairApprovalCancelCaseButton.setText(ResourceUtils.getString(R.string.repair_approval_button_cancel_case));
    }

    @Override
    public void showCase(Case loadedCase) {
        // The case is stored before the isAdded check, so it is kept even when the views are left
        // alone.
        this.repairCase = new Case(loadedCase);
        // Callbacks can arrive after the fragment is detached, so views are touched only while it
        // is added.
        if (isAdded()) {
            switch (fragmentType) {
                case 0: {
                    showBackToolbar(ResourceUtils.getString(R.string.repair_approval_parts_missing_title));
                    repairApprovalText.setText(ResourceUtils.getString(R.string.repair_approval_parts_missing_text));
                    // Parts missing is the only step that makes the temp repair button visible;
                    // steps 1 and 2 leave its visibility as it was.
                    repairApprovalApprovedButton.setVisibility(View.VISIBLE);
                    repairApprovalTempRepairButton.setVisibility(View.VISIBLE);

                    repairApprovalCancelCaseButton.setVisibility(View.VISIBLE);
                    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING);
                    break;
                }

                case 1: {
                    showBackToolbar(ResourceUtils.getString(R.string.repair_approval_temp_repair_title));
                    repairApprovalText.setText(ResourceUtils.getString(R.string.repair_approval_temp_repair_text));
                    repairApprovalApprovedButton.setVisibility(View.VISIBLE);
                    repairApprovalCancelCaseButton.setVisibility(View.VISIBLE);
                    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TEMPREPAIR);
                    break;
                }

                case 2: {
                    showBackToolbar(ResourceUtils.getString(R.string.repair_approval_request_towing_title));
                    repairApprovalText.setText(ResourceUtils.getString(R.string.repair_approval_request_towing_text));
                    repairApprovalApprovedButton.setVisibility(View.VISIBLE);
                    repairApprovalCancelCaseButton.setVisibility(View.VISIBLE);
                    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TOWING);
                    break;
                }
            }

            // Runs after the switch, so the buttons are re-enabled for every fragmentType, unknown
            // values included.
            hideLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Enables all three buttons and clears their loading state; it is called after showCase
        // and by the presenter when posting events fails.
        repairApprovalApprovedButton.setEnabled(true);
        repairApprovalApprovedButton.hideLoading();
        repairApprovalTempRepairButton.setEnabled(true);
        repairApprovalTempRepairButton.hideLoading();
        repairApprovalCancelCaseButton.setEnabled(true);
        repairApprovalCancelCaseButton.hideLoading();
    }
}
