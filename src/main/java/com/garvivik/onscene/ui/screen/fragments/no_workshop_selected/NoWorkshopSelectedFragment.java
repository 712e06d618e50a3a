/*
 * Shows a fixed title, subtitle and button built from string resources, and forwards the button
 * tap to a presenter that opens settings. onCreateView inflates and binds the view. onViewCreated
 * makes the presenter and sets the texts, and refresh ends the host activity.
 */
package com.garvivik.onscene.ui.screen.fragments.no_workshop_selected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.navigation.Refreshable;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.ui.screen.base.ModelContract;
import com.garvivik.onscene.ui.screen.base.ScreenView;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Objects;

/**
 * Screen shown when no workshop is selected. Its only action sends the user to settings.
 */
public class NoWorkshopSelectedFragment extends BaseFragment implements ScreenView, Refreshable {

    /**
     * Created anew in onViewCreated each time a view is made, with this fragment attached as its
     * ScreenView.
     */
    private NoWorkshopSelectedPresenter<ScreenView, ModelContract> presenter;

    @BindView(R.id.goToSettings)
    ButtonWithLoading goToSettingsButton;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.title)
    TextView title;

    /**
     * Wired as a method reference in onViewCreated; the View argument is ignored.
     */
    private void onGoToSettingsClicked(View view) {
        this.presenter.openSettings();
    }

    @Override
    public void refresh() {
        // Refreshing closes the host activity instead of reloading. requireNonNull throws if the
        // fragment is already detached.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        // The inflated layout must have the three bound ids, because the binding fails on any
        // missing one.
        View view = layoutInflater.inflate(R.layout.fragment_no_workout_selected, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // super.onResume runs first, so the base fragment's resume work is done before the toolbar
        // call.
        super.onResume();
        // This runs on every resume, so the toolbar is set again each time the screen returns to
        // the foreground.
        showToolbarWithIcon(null, 0, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The presenter is created here, before the click listener is set, so
        // onGoToSettingsClicked always finds it attached.
        presenter = new NoWorkshopSelectedPresenter<>();
        presenter.attachView(this);
        // The texts come from resources at every view creation and replace whatever the layout
        // sets.
        title.setText(ResourceUtils.getString(R.string.start_view_title));
        subtitle.setText(ResourceUtils.getString(R.string.start_view_description));
        goToSettingsButton.setText(ResourceUtils.getString(R.string.start_view_button));
        goToSettingsButton.setOnClickListener(this::onGoToSettingsClicked);
    }
}
