/*
 * Hosts the progress step list for one case and opens the screen for a tapped step. onCreateView
 * binds the views, creates the presenter and attaches this fragment to it, and sets up the
 * adapter. onStart then registers a case event listener and asks the presenter to load the case,
 * which comes back through showCase and is handed to the adapter. Every event result, cached value
 * or error triggers another load, so the list follows the case until onStop removes the listener.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class ProgressFragment extends BaseCaseFragment implements ProgressView, ProgressAdapter.OnItemClickListener {

    @BindView(R.id.progressCaseRecycler)
    RecyclerView progressRecycler;

    /**
     * Holds a new Case built from the last loaded case; the adapter receives the case separately
     * through setCase.
     */
    Case currentCase;
    ProgressAdapter adapter;

    /**
     * Created anew on each onStart and kept so that onStop can pass the same instance to
     * removeListener.
     */
    private ProviderCallback eventListener;

    private ProgressPresenterContract<ProgressFragment, ProgressSubscriber> presenter;

    private void registerEventListener() {
        eventListener = new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                // Results, cached data and errors all reload the case through the presenter rather
                // than using the data passed in; pending updates are ignored.
                presenter.loadCase(caseId);
            }

            @Override
            public void onPending(Object data) {

            }

            @Override
            public void onCached(Object data) {
                presenter.loadCase(caseId);
            }

            @Override
            public void onError(String message) {
                presenter.loadCase(caseId);
            }
        };
        // Listeners are keyed by caseId. Removal in onStop must use the same caseId and instance.
        EventManager.getInstance().addListener(caseId, eventListener);
    }

    private void unregisterEventListener() {
        EventManager.getInstance().removeListener(caseId, eventListener);
    }

    @Override
    public void showCase(Case liveCase) {
        currentCase = new Case(liveCase);
        CrashlyticsLogger.logValue(currentCase);
        // The presenter may answer after the fragment is detached. The guard skips the toolbar and
        // adapter updates then, while the stored copy and the logging above still happen.
        if (isAdded()) {
            showBackToolbar(currentCase.getCaseNo());
            adapter.setCase(liveCase);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Routes by the row tag set in ProgressAdapter.onBindViewHolder rather than by position.
        // Both enums map each step to the same presenter call, so roadside and workshop rows open
        // the same screens.
        if (view.getTag() instanceof ProgressAdapter.ProgressItemsRD) {
            final ProgressAdapter.ProgressItemsRD item = (ProgressAdapter.ProgressItemsRD) view.getTag();
            if (item == null) return;
            switch (item) {
                case PROGRESS_STATE_START:
                    presenter.openStartFlow(caseId);
                    break;
                case PROGRESS_STATE_RISK_ASSESSMENT:
                    presenter.openRiskAssessment(caseId);
                    break;
                case PROGRESS_STATE_VEHICLE_IDENTIFICATION:
                    presenter.openVehicleIdentification(caseId);
                    break;
                case PROGRESS_STATE_REPAIR:
                    presenter.routeRepairEntry(caseId);
                    break;
                case PROGRESS_STATE_ETC:
                    presenter.openEtc(caseId);
                    break;
                case PROGRESS_STATE_REPORT:
                    presenter.openReport(caseId);
                    break;
                case PROGRESS_STATE_TECHNICIAN_STATUS:
                    presenter.openTechnicianStatus(caseId);
                    break;
            }
        } else if (view.getTag() instanceof ProgressAdapter.ProgressItemsWS) {
            final ProgressAdapter.ProgressItemsWS item = (ProgressAdapter.ProgressItemsWS) view.getTag();
            if (item == null) return;
            switch (item) {
                case PROGRESS_STATE_START:
                    presenter.openStartFlow(caseId);
                    break;
                case PROGRESS_STATE_RISK_ASSESSMENT:
                    presenter.openRiskAssessment(caseId);
                    break;
                case PROGRESS_STATE_VEHICLE_IDENTIFICATION:
                    presenter.openVehicleIdentification(caseId);
                    break;
                case PROGRESS_STATE_REPAIR:
                    presenter.routeRepairEntry(caseId);
                    break;
                case PROGRESS_STATE_ETC:
                    presenter.openEtc(caseId);
                    break;
                case PROGRESS_STATE_REPORT:
                    presenter.openReport(caseId);
                    break;
                case PROGRESS_STATE_TECHNICIAN_STATUS:
                    presenter.openTechnicianStatus(caseId);
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_case, container, false);

        ButterKnife.bind(this, view);

        this.selectTab(2);

        // The presenter is created here and used from onStart on. loadCase in onStart therefore
        // depends on onCreateView having run, which the fragment lifecycle ensures before onStart.
        presenter = new ProgressPresenter<>();
        presenter.attachView(this);

        progressRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProgressAdapter(getContext());
        // The fragment itself handles row clicks through onItemClick.
        adapter.setOnItemClickListener(this);
        progressRecycler.setAdapter(adapter);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_LIST);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before loadCase means updates that arrive while the first load runs still
        // trigger a reload.
        registerEventListener();

        presenter.loadCase(caseId);
    }

    @Override
    public void onStop() {
        // Removing the listener before super.onStop stops event callbacks from reloading the case
        // once the fragment is no longer started.
        unregisterEventListener();

        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
