/*
 * Drives the screen that lists repair options for one case above a start button. On start it asks
 * the presenter to load the case, and showCase then builds the option list and enables the button.
 * Tapping an option routes by its position to one of three presenter calls, while the start button
 * posts an event through the presenter. The adapter's click listener is detached while that post
 * runs, and hideLoading sets it back; the presenter calls hideLoading on error.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Arrays;

public class RepairMainFragment extends BaseCaseFragment
        implements RepairMainView, RepairMainAdapter.OnItemClickListener {

    @BindView(R.id.repairTitle)
    TextView repairTitle;
    @BindView(R.id.repairSubtitle)
    TextView repairSubtitle;
    @BindView(R.id.repairTypesRecyclerView)
    RecyclerView repairTypesRecyclerView;
    @BindView(R.id.repairStartButton)
    ButtonWithLoading repairStartButton;

    private Case currentCase;
    private RepairMainAdapter adapter;
    /**
     * Created and attached in onCreateView, so it is ready when onStart calls loadCase.
     */
    private RepairMainPresenter<RepairMainFragment, RepairMainInteractor> presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_main, container, false);
        ButterKnife.bind(this, view);
        selectTab(2);
        presenter = new RepairMainPresenterImpl<>();
        presenter.attachView(this);
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_START);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.loadCase(caseId);
    }

    @Optional
    @OnClick
    void onStartButtonClick() {
        CrashlyticsLogger.logStackTrace();
        // With the listener detached, row taps do nothing until hideLoading restores it, so an
        // option can't be opened while the start request is pending. This step needs showCase to
        // have created the adapter already.
        adapter.setOnItemClickListener(null);
        presenter.startRepair(caseId);
    }

    @Override
    public void showCase(Case selectedCase) {
        currentCase = new Case(selectedCase);
        // The toolbar is set only while the fragment is added to its activity; the list below is
        // built either way.
        if (isAdded()) {
            showBackToolbar(currentCase.getCaseNo());
        }
        String[] repairTypes = ResourceUtils.getStringArray(R.array.repair_types);
        // Cases other than roadside drop the last repair type
        if (currentCase != null && currentCase.getCaseType() != Case.Type.ROADSIDE.getValue()) {
            // For example, an array of three types becomes two for a non-roadside case, so only
            // positions 0 and 1 can be tapped.
            repairTypes = Arrays.copyOf(repairTypes, repairTypes.length - 1);
        }
        repairTypesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RepairMainAdapter(getContext(), repairTypes);
        adapter.setOnItemClickListener(this);
        repairTypesRecyclerView.setAdapter(adapter);
        // Ends by enabling the start button and setting the click listener on the adapter just
        // created.
        hideLoading();
    }

    @Override
    public void hideLoading() {
        repairStartButton.setEnabled(true);
        repairStartButton.hideLoading();
        // Needs adapter to exist, so showCase must have run at least once before this is called.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        CrashlyticsLogger.logValue("position=" + position);
        // Positions 0, 1 and 2 open the start, alternative and review routes. Any other position,
        // including -1 from a row that is leaving, does nothing.
        switch (position) {
            case 0:
                presenter.openRepairStart(caseId);
                break;

            case 1:
                presenter.openRepairAlternative(caseId);
                break;

            case 2:
                presenter.openRepairReview(caseId);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        repairTitle.setText(ResourceUtils.getString(R.string.repair_title));
        repairSubtitle.setText(ResourceUtils.getString(R.string.repair_subtitle_or));
        repairStartButton.setText(ResourceUtils.getString(R.string.repair_start_button));
    }
}
