/*
 * Shows one case as a two-column grid list with a header, menu tiles and images, plus an accept
 * button, and forwards every user action to a DetailsPresenter. The adapter is made in onCreate,
 * the presenter and layout in onCreateView, and onViewCreated then asks the presenter to load the
 * case; execute repeats that load. Results come back through showCase, which stores the case in
 * currentCase, feeds it to the adapter and sets the tab, bottom menu and accept button from the
 * case state. Menu clicks read currentCase, so they do nothing until a case has arrived.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.storage.Task;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class DetailsFragment extends BaseCaseFragment implements DetailsView, DetailsAdapter.ItemClickListener, Task {
    @BindView(R.id.detailsList)
    RecyclerView detailsList;

    @BindView(R.id.acceptCaseButton)
    ButtonWithLoading acceptCaseButton;

    /**
     * Created in onCreate, before onCreateView needs it for the span lookup and setAdapter, and
     * released in onDestroy.
     */
    private DetailsAdapter adapter;

    /**
     * Set only in onCreateView, so every presenter call, execute included, must come after the
     * view has been created.
     */
    private DetailsPresenter<DetailsView, DetailsModel> presenter;

    /**
     * Filled in onCreateView from a string array resource and handed to the adapter together with
     * the icons on each showCase.
     */
    private String[] menuTitles;

    /**
     * Passed with menuTitles to adapter.updateCase; its length of four also sets how many rows
     * come before the first image in onImageClick.
     */
    private int[] menuIcons = {
            R.drawable.ic_truck_service,
            R.drawable.explore,
            R.drawable.ic_pdf,
            R.drawable.profile_icon_blue
    };

    /**
     * Volatile and written only inside the synchronized showCase, so menu clicks and hideLoading
     * read the latest stored case.
     */
    private volatile Case currentCase;

    @Override
    public void onHeaderClick(View view, int position) {
        // Header clicks act on caseId, not on currentCase, so they work even before the case has
        // loaded.
        switch (view.getId()) {
            case R.id.takeOverButton:
                CrashlyticsLogger.logStackTrace();
                presenter.takeOverCase(caseId);
                break;
            case R.id.problemLayout:
                presenter.openProblemDetails(caseId);
                break;
        }
    }

    @Override
    public void onImageClick(View view, int position) {
        // the image index skips the menu rows and the row before them
        if (adapter != null &&
                adapter.getItemViewType(position) == 1 &&
                adapter.getImageUrls() != null &&
                menuIcons != null &&
                adapter.getImageUrls().size() > position - (menuIcons.length + 1)) {
            // With four menu icons the offset is 5: position 7 maps to image index 2, and the
            // gallery opens only when at least three URLs exist.
            presenter.openImageGallery(
                    adapter.getImageUrls().toArray(new String[adapter.getImageUrls().size()]),
                    position - (menuIcons.length + 1)
            );
        }
    }

    @Override
    public synchronized void onMenuClick(View view, int position) {
        // Menu tiles carry their MenuItems value as the view tag; a view without a tag is ignored.
        final DetailsAdapter.MenuItems tag = (DetailsAdapter.MenuItems) view.getTag();
        if (tag == null) {
            return;
        }
        // Menu targets use the entry id of the loaded case rather than caseId.
        if (currentCase != null) {
            switch (tag) {
                case VEHICLE:
                    presenter.openVehicle(currentCase.getEntryId());
                    break;
                case LOCATION:
                    presenter.openLocation(currentCase.getEntryId());
                    break;
                case DOCUMENTS:
                    presenter.openDocuments(currentCase.getEntryId());
                    break;
                case CUSTOMERS:
                    presenter.openCustomers(currentCase.getEntryId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Task entry point that reloads the same case as onViewCreated, so it needs the presenter set
     * in onCreateView.
     */
    @Override
    public void execute() {
        presenter.loadCase(caseId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onCreate(savedInstanceState);
        adapter = new DetailsAdapter(getContext());
        // The fragment itself receives the adapter's header, image and menu clicks.
        adapter.setClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case_information, container, false);
        ButterKnife.bind(this, view);

        // Tab 0 is selected here; tab 1 is enabled later by showCase, and only for an ongoing
        // case.
        selectTab(0);
        presenter = new DetailsPresenter<>();
        presenter.attachView(this);

        acceptCaseButton.setText(ResourceUtils.getString(R.string.acceptCase));

        menuTitles = ResourceUtils.getStringArray(R.array.caseInfoMenuItems);

        detailsList.setFocusable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // View types 2 and 3 fill both columns; every other type takes one column, so two such
        // items share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int viewType = adapter.getItemViewType(position);
                return (viewType == 2
                        || viewType == 3) ? 2 : 1;
            }
        });
        detailsList.setLayoutManager(gridLayoutManager);
        detailsList.setAdapter(adapter);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy rather than onDestroyView, so the adapter made in onCreate
        // survives view recreation.
        adapter.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onViewCreated(view, savedInstanceState);
        // The first load relies on presenter, which onCreateView has just set.
        presenter.loadCase(caseId);
    }

    @OnClick(R.id.acceptCaseButton)
    @Optional
    void onAcceptCaseButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.acceptCase(caseId);
    }

    /**
     * Stores a new Case built from item. If the fragment is not added, it only stores it. An
     * ongoing case enables tab 1 and shows the bottom menu, and an archived one disables it and
     * shows the menu. Any other state, pending included, ends in hideBottomMenu.
     */
    @Override
    public synchronized void showCase(Case item) {
        CrashlyticsLogger.logValue("item=" + item);
        currentCase = new Case(item);
        // When the fragment is not added, the case is still stored so later menu clicks and
        // hideLoading use it, but no view is touched.
        if (isAdded()) {
            showBackToolbar(currentCase.getCaseNo());

            adapter.updateCase(currentCase, menuTitles, menuIcons);

            // Runs after updateCase so the accept button follows the new state; the nested
            // synchronized call works because Java monitors are reentrant.
            hideLoading();

            if (currentCase != null && currentCase.getCaseState() == Case.State.ONGOING.getValue()) {
                enableTab(1);
                showBottomMenu();
            } else if (currentCase != null && currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                disableTab(1);
                showBottomMenu();
            } else {
                hideBottomMenu();
            }
        }
    }

    @Override
    public synchronized void hideLoading() {
        // Before any case is stored only the spinner is hidden; afterwards the button is enabled
        // and visible just for a pending case, and gone once it is ongoing or archived.
        if (acceptCaseButton != null) {
            acceptCaseButton.hideLoading();
            if (currentCase != null) {
                acceptCaseButton.setEnabled(true);
                acceptCaseButton.setVisibility(currentCase.getCaseState() == Case.State.PENDING.getValue() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onCaseUpdated() {
        CrashlyticsLogger.logStackTrace();
        // The presenter calls this after a take-over both on success and on error, so the header
        // is redrawn either way.
        adapter.notifyHeaderChanged();
    }
}
