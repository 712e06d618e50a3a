/*
 * Shows the user's cases as a filtered list under two tabs, all cases and only the user's own, and
 * connects the screen's lifecycle to a CasesPresenter. onCreate builds the adapter and its click
 * handlers, and onCreateView binds the views. onViewCreated creates the presenter, sets up the
 * toolbar, list and tabs, and asks for assistance numbers. Between onStart and onStop an
 * EventManager listener turns events into case reloads, and their results come back through the
 * CasesView methods into the adapter. The chosen tab index is stored in ProviderSettings under
 * CASES_TAB_FILTER.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.navigation.FragmentNavigator;
import app.navigation.Refreshable;
import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainView;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.ui.widget.TabsFilterCases;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;

public class CasesFragment extends BaseFragment
    implements CasesView, Refreshable
{
    /**
     * These view fields are assigned by CasesFragment_ViewBinding during ButterKnife.bind in
     * onCreateView; they are package-private so that class can write them.
     */
    @BindView(R.id.tabsFilterCases)
    TabsFilterCases tabsFilterCases;
    @BindView(R.id.progressBarCasesList)
    ProgressBar progressBarCasesList;
    @BindView(R.id.casesList)
    RecyclerView casesList;

    /**
     * Kept so that onStop removes the same instance that onStart added.
     */
    private ProviderCallback eventListener;

    /**
     * Created in onCreate and attached to the list in setupCasesList each time the view is set up.
     */
    private CasesListAdapter adapter;

    /**
     * Created in onViewCreated, which runs before onStart, so the event listener registered in
     * onStart always finds a presenter.
     */
    private CasesPresenter<CasesView, CasesDataSource> presenter;

    /**
     * Every outcome except pending triggers presenter.refreshCases, so even an error event reloads
     * the list. The listener is registered with EventManager under caseId.
     */
    private void registerEventListener()
    {
        // Create callback for events and add as listener
        eventListener = new ProviderCallback()
        {
            @Override
            public void onResult(Object result)
            {
                // Trigger view refresh from model
                presenter.refreshCases();
            }

            @Override
            public void onPending(Object result)
            {
                // do nothing
            }

            @Override
            public void onCached(Object result)
            {
                // Trigger view refresh from model
                presenter.refreshCases();
            }

            @Override
            public void onError(String rawResult)
            {
                // Trigger view refresh
                presenter.refreshCases();
            }
        };

        EventManager.getInstance().addListener(caseId, eventListener);
    }

    private void setupCasesList()
    {
        casesList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        casesList.setLayoutManager(llm);
        casesList.setNestedScrollingEnabled(true);

        // Starts from ALL; the tab restored in setupTabs may then switch the filter through
        // onTabSelected.
        adapter.setFilter(Case.Filter.ALL);
        casesList.setAdapter(adapter);
    }

    private void setupTabs()
    {
        tabsFilterCases.addTab(ResourceUtils.getString(R.string.cases_activity_tab_all));
        tabsFilterCases.addTab(ResourceUtils.getString(R.string.cases_activity_tab_my));
        tabsFilterCases.setOnTabChangeListener(tab -> onTabSelected(tab));
        // Defaults to tab 1, which onTabSelected maps to ONLY_MY, when no selection is stored.
        tabsFilterCases.setSelectedTab(ProviderSettings.getInt("CASES_TAB_FILTER", 1));
    }

    /**
     * Tab 0 selects ALL and tab 1 ONLY_MY, and any other index keeps the current filter. The
     * adapter recomputes its section counts only in setCases, so the reload at the end is what
     * makes the new filter visible. The stored value is read back from the widget, not taken from
     * the tab argument.
     */
    private void onTabSelected(int tab)
    {
        CrashlyticsLogger.logStackTrace();

        // Save tab selection in storage
        ProviderSettings.putValue("CASES_TAB_FILTER", tabsFilterCases.getSelectedTab());

        // Apply the filter of the selected tab
        if (tab == 0)
        {
            adapter.setFilter(Case.Filter.ALL);
        } else if (tab == 1)
        {
            adapter.setFilter(Case.Filter.ONLY_MY);
        }

        // Reload the list
        presenter.refreshCases();
    }

    private void onCaseClicked(View view, String entryId)
    {
        CrashlyticsLogger.logStackTrace();
        presenter.openCaseDetails(entryId);
    }

    /**
     * The archive row always passes a null entryId, which is ignored here.
     */
    private void onArchiveClicked(View view, String entryId)
    {
        CrashlyticsLogger.logStackTrace();
        presenter.openArchive();
    }

    private void unregisterEventListener()
    {
        EventManager.getInstance().removeListener(caseId, eventListener);
    }

    @Override
    public void refresh()
    {
        // Close the hosting activity
        requireActivity().finish();
    }

    @Override
    public void showLoading()
    {
        // The spinner replaces the list only while the provider holds no cases, so a reload with
        // cases already present keeps the list visible. The null check skips the call when the
        // views are not bound.
        if ((CaseProvider.getInstance().getCaseCount() == 0) && (progressBarCasesList != null))
        {
            casesList.setVisibility(View.GONE);
            progressBarCasesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading()
    {
        if (progressBarCasesList != null)
        {
            progressBarCasesList.setVisibility(View.GONE);
            casesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        CrashlyticsLogger.logStackTrace();
        super.onCreate(savedInstanceState);

        // Create adapter instance
        adapter = new CasesListAdapter();

        // Listen to item click events from the adapter
        adapter.setOnCaseClickListener(this::onCaseClicked);
        adapter.setOnArchiveClickListener(this::onArchiveClicked);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_cases, container, false);
        // This must run before any use of tabsFilterCases, progressBarCasesList or casesList.
        ButterKnife.bind(this, view);

        // Log screen view delayed
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_LIST_VIEW);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the adapter from AdapterItemCache once the fragment is destroyed.
        adapter.unregisterListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateToolbar();
        tabsFilterCases.reapplySelection();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The listener exists only from onStart to onStop, so events while the screen is stopped
        // cause no reloads.
        registerEventListener();
    }

    @Override
    public void onStop()
    {
        unregisterEventListener();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Create a new Presenter instance
        presenter = new CasesPresenter<>();
        presenter.attachView(this);

        // Set up toolbar, list and tabs
        showBackToolbar(null);
        setupCasesList();
        setupTabs();

        // Notify presenter
        presenter.loadAssistanceNumbers();
    }

    @Override
    public void showCases(List<Case> cases)
    {
        CrashlyticsLogger.logStackTrace();
        // The adapter copies the list and splits it into its sections.
        adapter.setCases(cases);
    }

    @Override
    public void updateToolbar()
    {
        // getActivity can return null once the fragment is detached. The cast assumes the host
        // extends BaseActivity, and the phone click assumes it also implements MainView.
        final BaseActivity activity = (BaseActivity) getActivity();

        // Acts only while CASES is the navigator's current tag, so a late callback cannot change
        // another screen's toolbar.
        if ((activity != null) && ("CASES".equals(FragmentNavigator.getInstance().getCurrentTag())))
        {
            // Show toolbar for cases screen
            if (AssistanceNumberProvider.getInstance().hasPhoneNumber())
            {
                showToolbarWithIcon(null, R.drawable.toolbar_phone_icon, (v -> ((MainView) activity).showCallAssistanceDialog()));
            } else
            {
                // With no phone number, the toolbar gets no icon (resource 0) and no click
                // handler.
                showToolbarWithIcon(null, 0, null);
            }
        }
    }
}
