/*
 * Shows one case's position on an embedded Google map with a marker, an optional open-in-maps
 * button and a bottom panel of location details. onCreateView binds views, starts the MapView and
 * asks for the map asynchronously. onStart asks the presenter to load the case, which comes back
 * through showCase. The case and the map can arrive in either order, so showCase also runs from
 * onMapReady and onResume and draws the marker only once googleMap is set. Each fragment lifecycle
 * callback is forwarded to the MapView, which needs them to render and release its resources.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DiagnosticsInfo;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.ResourceUtils;

public class LocationFragment extends BaseCaseFragment implements LocationView, OnMapReadyCallback {

    @BindView(R.id.mapProgressBar)
    ProgressBar mapProgressBar;

    @BindView(R.id.map)
    MapView mapView;

    @BindView(R.id.locationButton)
    Button locationButton;

    @BindView(R.id.openInMapsButton)
    ButtonWithLoading openInMapsButton;

    @BindView(R.id.locationDialogBottom)
    ConstraintLayout locationDialogBottom;

    @BindView(R.id.title)
    TextView locationDetailTitle;

    @BindView(R.id.description)
    TextView locationDetailDescription;

    @BindView(R.id.closeButton)
    Button closeButton;

    private LocationPresenter<LocationFragment, LocationModel> presenter;

    /**
     * Copy of the last case received. The open-in-maps click and the repeat showCase calls from
     * onMapReady and onResume read it.
     */
    private Case caseData;
    /**
     * Null until onMapReady runs; showLocationOnMap uses it to decide whether a marker can be
     * drawn yet.
     */
    private GoogleMap googleMap;

    private void hideOpenInMapsButton() {
        // Null-checked because the bound view field can be cleared when the view is unbound.
        if (openInMapsButton != null) openInMapsButton.setVisibility(View.GONE);
    }

    private void hideLocationDialog(View v) {
        locationDialogBottom.setVisibility(View.GONE);
    }

    private void showLocationOnMap(Double latitude, Double longitude) {
        CrashlyticsLogger.logStackTrace();
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            // Clearing first keeps exactly one marker when showCase runs several times for the
            // same case.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(FormatUtils.toBitmap(R.drawable.case_location_marker_active))));
            // Centers the camera on the marker at zoom level 10 without animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
            // Re-enables the open-in-maps button and stops its loading state once the marker is
            // placed.
            hideLoading();
        } else {
            // The map is not ready yet, so only the spinner is hidden. The marker is drawn when
            // onMapReady calls showCase again.
            hideMapProgress();
        }
    }

    private void showOpenInMapsButton() {
        if (openInMapsButton != null) {
            openInMapsButton.setVisibility(View.VISIBLE);
            openInMapsButton.setEnabled(true);
        }
    }

    private void showLocationDetails() {
        if (caseData == null) return;
        if (locationDetailDescription == null) return;

        // Only a non-empty description replaces the placeholder text set in onViewCreated and
        // reveals the panel and its toggle button. Otherwise both keep their layout visibility.
        if (caseData.getLocationDetailDescription() != null && !caseData.getLocationDetailDescription().isEmpty()) {
            locationDetailDescription.setText(caseData.getLocationDetailDescription());
            locationDialogBottom.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void showCase(Case caseData) {
        // Keep a copy of the case shown on the map
        this.caseData = new Case(caseData);
        // A marker needs both coordinates; a case missing either one leaves the map as it was.
        if (this.caseData.getLatitude() != null && this.caseData.getLongitude() != null) {
            showLocationOnMap(this.caseData.getLatitude(), this.caseData.getLongitude());
        }
        // The button is shown only when a geo-capable app is available, and it is re-evaluated on
        // every call.
        if (DiagnosticsInfo.hasGeoApps()) {
            showOpenInMapsButton();
        } else {
            hideOpenInMapsButton();
        }

        showLocationDetails();
    }

    public void hideMapProgress() {
        if (mapProgressBar != null) mapProgressBar.setVisibility(View.GONE);
    }

    public void showMapProgress() {
        if (mapProgressBar != null) mapProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_location, container, false);
        ButterKnife.bind(this, v);
        selectTab(0);
        showMapProgress();
        if (mapView != null) {
            // The MapView must receive onCreate before it can hand out the map through
            // getMapAsync.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }
        // A new presenter is created for each view creation; attachView gives it this fragment as
        // the target for showCase.
        presenter = new LocationPresenterImpl<>();
        presenter.attachView(this);
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_LOCATION_DETAILS);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) mapView.onDestroy();
    }

    @Optional
    @OnClick(R.id.locationButton)
    void onLocationButtonClick() {
        // Reopens the details panel after the close button has hidden it.
        locationDialogBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        CrashlyticsLogger.logStackTrace();
        hideMapProgress();
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Clicking an info window hides it and clears the marker title.
        this.googleMap.setOnInfoWindowClickListener(marker -> {
            CrashlyticsLogger.logStackTrace();
            marker.hideInfoWindow();
            marker.setTitle(null);
        });
        showCase(caseData);
    }

    @Optional
    @OnClick(R.id.openInMapsButton)
    void onOpenInMapsButtonClick() {
        // The geo-app check is repeated at click time because apps may change after the button was
        // shown.
        if (caseData != null && caseData.getLatitude() != null && caseData.getLongitude() != null && DiagnosticsInfo.hasGeoApps()) {
            // Builds a geo query URI, so latitude 51.5 and longitude -0.12 give
            // "geo:0,0?q=51.5,-0.12", and a maps app opens with that point.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + caseData.getLatitude() + "," + caseData.getLongitude())));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onResume();
        }
        // Redraws from the stored case when the screen returns, without waiting for a new load.
        showCase(caseData);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        CrashlyticsLogger.logStackTrace();
        super.onStart();
        // Runs each time the fragment starts. The result arrives asynchronously through the
        // presenter into showCase.
        presenter.loadCase(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationButton.setText(ResourceUtils.getString(R.string.case_details_location_toolbar));
        openInMapsButton.setText(ResourceUtils.getString(R.string.openInMaps));
        locationDetailTitle.setText(ResourceUtils.getString(R.string.location_details_title));
        locationDetailDescription.setText(ResourceUtils.getString(R.string.location_no_details));
        closeButton.setText(ResourceUtils.getString(R.string.progress_technician_status_dialog_success_button_close));
        // Looks up the same id as the bound closeButton field inside the panel and makes it hide
        // the panel.
        locationDialogBottom.findViewById(R.id.closeButton).setOnClickListener(this::hideLocationDialog);
    }

    @Override
    public void hideLoading() {
        openInMapsButton.setEnabled(true);
        openInMapsButton.hideLoading();
    }
}
