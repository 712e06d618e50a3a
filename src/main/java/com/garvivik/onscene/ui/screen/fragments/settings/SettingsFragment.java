/*
 * Settings screen with a list of workshops and a mileage tracking switch: one workshop can be
 * chosen as active, and any workshop can be marked favourite. The fragment builds the adapter in
 * onCreate, the view binding in onCreateView, and the presenter and list wiring in onViewCreated.
 * It then asks the presenter for workshops in onStart, so each step relies on the one before it.
 * The presenter calls back through the SettingsView methods to fill the list, toggle progress and
 * end loading. hideLoading is also the adapter's change listener, so the save button is enabled
 * only while the adapter holds unsaved choices.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.FragmentSettingsBinding;
import app.model.Workshop;
import app.navigation.Refreshable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;

public class SettingsFragment extends BaseFragment implements SettingsView, Refreshable {
    private SettingsPresenter<SettingsView, SettingsModelContract> presenter;
    private WorkshopsListAdapter adapter;
    private FragmentSettingsBinding binding;

    /**
     * Must run after the adapter exists and before the first setData, because the adapter scrolls
     * to the selected workshop through the layout manager handed over here. Nested scrolling is
     * off so the list moves with its parent.
     */
    private void setupRecycler() {
        binding.workshopsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.workshopsList.setLayoutManager(layoutManager);
        binding.workshopsList.setNestedScrollingEnabled(false);
        adapter.setLayoutManager(layoutManager);
        binding.workshopsList.setAdapter(adapter);
    }

    private void onSaveClick(View view) {
        saveWorkshops();
    }

    private void onMileageToggle(View view) {
        // The switch is read after the click has already flipped it, so the stored value matches
        // what the user now sees.
        boolean state = binding.mileageSwitch.isChecked();
        presenter.setMileageTracking(state);
    }

    @Override
    public void showWorkshops(List<Workshop> workshops, List<String> favorites) {
        // Null lists leave the adapter's previous data in place; the title is hidden only when the
        // adapter ends up empty.
        adapter.setData(workshops, favorites);
        binding.workshopsListTitle.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh() {
        // Refreshing this screen asks the presenter to navigate to the "CASES" destination rather
        // than reloading the list.
        presenter.navigate("CASES");
    }

    @Override
    public void showProgress() {
        binding.progressBarWorkshopsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.progressBarWorkshopsList.setVisibility(View.GONE);
    }

    /**
     * Sends only what changed: a selection that differs from the profile's workshop goes to the
     * backend, and changed favourites go to local storage. Each presenter path ends in
     * hideLoading; with no changes, hideLoading is called here so the button state is recomputed
     * at once.
     */
    void saveWorkshops() {
        boolean hasNonUserSelection = adapter.hasNonUserSelection();
        boolean hasFavouriteChanges = adapter.hasFavouriteChanges();
        CrashlyticsLogger.logValue(hasNonUserSelection + ", " + hasFavouriteChanges);
        if (hasNonUserSelection || hasFavouriteChanges) {
            if (hasNonUserSelection) {
                String sisid = adapter.getSelectedKey();
                presenter.selectWorkshop(sisid);
            }
            if (hasFavouriteChanges) {
                List<String> favs = adapter.getFavourites();
                presenter.saveFavourites(favs);
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onCreate(savedInstanceState);

        adapter = new WorkshopsListAdapter();
        // Every selection or favourite toggle in the list re-evaluates the save button through
        // hideLoading.
        adapter.setListener(new WorkshopsListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                hideLoading();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(getLayoutInflater());

        Analytics.logScreenViewDelayed(this, Analytics.View.SETTINGS_VIEW);
        binding.textViewTrack.setText(ResourceUtils.getString(R.string.track_service_van_mileage));
        binding.workshopsListTitle.setText(ResourceUtils.getString(R.string.settings_activity_subtitle));
        binding.workshopsSaveButton.setText(ResourceUtils.getString(R.string.settings_activity_save_button));

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        adapter.unregister();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        showBackToolbar(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so coming back to the screen refetches; the presenter may show
        // cached data first and fresh data after.
        presenter.loadWorkshops();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onViewCreated(view, savedInstanceState);
        presenter = new SettingsPresenter<>();
        presenter.attachView(this);
        // Starts disabled; hideLoading enables it once the adapter reports a changed selection or
        // changed favourites.
        binding.workshopsSaveButton.setEnabled(false);
        // setup Click Listeners
        binding.workshopsSaveButton.setOnClickListener(this::onSaveClick);
        // setup RecyclerView
        setupRecycler();
        // read mileage tracking state
        presenter.loadMileageState();
        binding.mileageSwitch.setOnClickListener(this::onMileageToggle);
    }

    @Override
    public void setMileageChecked(boolean state) {
        binding.mileageSwitch.setChecked(state);
    }

    @Override
    public void hideLoading() {
        CrashlyticsLogger.logStackTrace();
        binding.workshopsSaveButton.hideLoading();
        // Example: profile workshop X and the user ticks Y, so hasNonUserSelection is true and the
        // button is enabled; ticking X again disables it unless the favourites differ from those
        // stored.
        binding.workshopsSaveButton.setEnabled(adapter.hasNonUserSelection() || adapter.hasFavouriteChanges());
    }

    @Override
    public void refreshWorkshops() {
        adapter.refresh();
        binding.workshopsListTitle.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
