/*
 * Screen where the user sets or updates an estimated time for a case and then confirms starting
 * it. ROADSIDE cases also show a static map of the case location. The fragment owns a
 * PrepareEtaPresenter and forwards clicks to it. Cases come back through showCase, which stores
 * one in caseItem and redraws the toolbar, map, picker and buttons from it. The MapView's
 * lifecycle is forwarded by hand from each fragment callback. The marker is placed only once both
 * onMapReady and a valid case have arrived; whichever comes second triggers updateMapLocation.
 * Button labels and states depend on whether the case already has a POST_ETA event and on whether
 * the user changed the picker.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.storage.ProviderSettings;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Date;

public class PrepareEtaFragment
        extends BaseCaseFragment
        implements PrepareView,
        OnMapReadyCallback
{
    @BindView(R.id.mapLayout)
    LinearLayout mapLayout;
    @BindView(R.id.mapTile)
    MapView mapView;
    @BindView(R.id.mapProgressBar)
    ProgressBar mapProgressBar;
    @BindView(R.id.timePicker)
    EstimationTimePicker timePicker;
    @BindView(R.id.updateEtaButton)
    ButtonWithLoading updateEtaButton;
    @BindView(R.id.onTheWayButton)
    ButtonWithLoading onTheWayButton;

    private PreparePresenter<PrepareView, PrepareEtaModel> presenter;
    /**
     * Null until onMapReady runs; updateMapLocation does nothing but hide the spinner while it is
     * null.
     */
    private GoogleMap googleMap;
    /**
     * Holds the last case passed to showCase, or null. The click handlers, hideLoading and
     * updateEtaPicker all read their decisions from it.
     */
    private Case caseItem;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        CrashlyticsLogger.logStackTrace();
        View view = inflater.inflate(R.layout.fragment_prepare_eta, container, false);
        ButterKnife.bind(this, view);

        selectTab(2);
        // The spinner stays until onMapReady runs, or until updateMapLocation returns early
        // without a map or coordinates.
        showMapProgress();

        if (mapView != null) {
            // MapView needs onCreate with the saved state before getMapAsync; the later lifecycle
            // overrides forward their own calls the same way.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }

        // Created here so it already exists when onViewCreated calls loadCase.
        presenter = new PrepareEtaPresenter<>();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // configure time picker
        timePicker.setMinuteInterval(5);
        timePicker.setDaysEnabled(false);
        timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_eta_manual_to_be_completed));
        // Any change by the user enables the update button and disables the on-the-way button, so
        // a new time has to be submitted before continuing.
        timePicker.setOnDateChangeListener(new EstimationTimePicker.DateChangeListener()
        {
            @Override
            public void onDateChanged(Date date)
            {
                updateEtaButton.setEnabled(true);
                onTheWayButton.setEnabled(false);
            }
        });
        updateEtaButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_update));
        onTheWayButton.setText(ResourceUtils.getString(R.string.en_route));

        // On a new fragment caseItem is still null, so this pass hides both buttons until loadCase
        // delivers a case.
        showCase(caseItem); //updates UI for case data
        presenter.loadCase(caseId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        CrashlyticsLogger.logStackTrace();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        CrashlyticsLogger.logStackTrace();
        // The spinner goes as soon as the map exists, even before a case location is known.
        this.hideMapProgress();
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // With all gestures off the map acts as a preview; a tap on the map or on the marker opens
        // the manual location screen instead.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                presenter.openManualLocation(caseId);
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                presenter.openManualLocation(caseId);
                // Returning false lets the map also run its default marker-click behaviour after
                // the screen is opened.
                return false;
            }
        });
        // Redraws the held case now that googleMap is set, which places the marker if the case
        // already arrived.
        showCase(caseItem);
    }

    @Override
    public void showCase(Case item)
    {
        // The case is stored before the isAdded check, so a case delivered while the fragment is
        // detached is still drawn later by onViewCreated or onMapReady.
        caseItem = (item == null ? null : new Case(item));
        CrashlyticsLogger.logValue("item=" + caseItem);
        if (!isAdded()) {
            return;
        }
        if (caseItem != null && caseItem.isValid()) {
            // ROADSIDE cases show the map and the ETA toolbar title; every other type hides the
            // map and uses the progress_esr title.
            if (caseItem.getCaseType() == Case.Type.ROADSIDE.getValue()) {
                mapLayout.setVisibility(View.VISIBLE);
                showBackToolbar(ResourceUtils.getString(R.string.progress_eta_manual_toolbar_title));
            } else {
                mapLayout.setVisibility(View.GONE);
                showBackToolbar(ResourceUtils.getString(R.string.progress_esr_toolbar_title));
            }
            updateMapLocation();
            // The start-route dialog appears only once. The flag is saved right after the first
            // showing, so later valid cases find it true and skip the dialog.
            boolean infoDialogWasShown = ProviderSettings.getBoolean("KEY_CHECK_INFO_START_ROUTE", false);
            if (!infoDialogWasShown) {
                showStartRouteDialog();
                ProviderSettings.putValue("KEY_CHECK_INFO_START_ROUTE", Boolean.TRUE);
            }
        }

        // Runs for null and invalid cases too; with no valid case, hideLoading hides both buttons.
        updateEtaPicker();
        hideLoading();

        // Analytics tells a first ETA from an update by whether the case already holds a POST_ETA
        // event.
        if (caseItem != null && caseItem.isValid()) {
            if (caseItem.isEventExist(Event.Code.POST_ETA)) {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_UPDATE_ETA);
            } else {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_INITIAL_ETA);
            }
        }
    }

    public void showMapProgress()
    {
        if (mapProgressBar != null) {
            mapProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideMapProgress()
    {
        if (mapProgressBar != null) {
            mapProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only from the on-the-way button, for owners of non-ROADSIDE cases. Confirming posts
     * POST_MA, and cancelling only rebuilds the buttons. Without an activity no dialog is shown.
     */
    public void showConfirmDialog()
    {
        CrashlyticsLogger.logStackTrace();

        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.progress_esr_confirm_dialog_positive));
        positiveButton.setClickListener((dialog, which) -> onStartConfirmed(dialog, which));

        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.cancel));
        negativeButton.setClickListener((dialog, which) -> onStartCancelled(dialog, which));

        BaseActivity activity = (BaseActivity)getActivity();
        if (activity != null) {
            activity.showDialogWithTwoButtons(ResourceUtils.getString(R.string.progress_esr_confirm_dialog_title),
                                              ResourceUtils.getString(R.string.progress_esr_confirm_dialog_text),
                                              positiveButton,
                                              negativeButton);
        }
    }

    public void showStartRouteDialog()
    {
        CrashlyticsLogger.logStackTrace();
        String title = ResourceUtils.getString(R.string.eta_dialog_start_route_title);
        String text = ResourceUtils.getString(R.string.start_route_info);
        String buttonText = ResourceUtils.getString(R.string.confirm);

        // WORKSHOP and PLANNED_SERVICE cases get the etr title and text; other types keep the
        // start-route texts. caseItem is non-null here because showCase calls this only for a
        // valid case.
        if (caseItem.getCaseType() == Case.Type.WORKSHOP.getValue()
            || caseItem.getCaseType() == Case.Type.PLANNED_SERVICE.getValue()) {
            title = ResourceUtils.getString(R.string.etr_dialog_start_title);
            text = ResourceUtils.getString(R.string.etr_dialog_start_info);
        }

        showDialogWithText(title, text, buttonText);
    }


    /**
     * Besides stopping both button spinners, this rebuilds every button label, state and
     * visibility from caseItem, so it also serves as the general button refresh.
     */
    @Override
    public void hideLoading()
    {
        updateEtaButton.hideLoading();
        onTheWayButton.hideLoading();

        if (caseItem != null && caseItem.isValid()) {
            // Once a POST_ETA exists both buttons are visible. Update is enabled only if the
            // picker was changed, and on-the-way only if it was not, so exactly one of them is
            // active.
            if (caseItem.isEventExist(Event.Code.POST_ETA)) {
                if (caseItem.getCaseType() == Case.Type.ROADSIDE.getValue()) {
                    updateEtaButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_update));
                    onTheWayButton.setText(ResourceUtils.getString(R.string.en_route));
                    timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_eta_manual_to_be_completed));
                } else {
                    // fromHtml turns the resource's markup into plain text. Clearing the
                    // transformation method stops the button from rewriting the text's letter
                    // case.
                    updateEtaButton.setText(Html.fromHtml(ResourceUtils.getString(R.string.progress_esr_update_time)).toString());
                    updateEtaButton.setTransformationMethod(null);
                    onTheWayButton.setText(ResourceUtils.getString(R.string.confirm));
                    timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_esr_manual_start_repair));
                }
                updateEtaButton.setEnabled(timePicker.isUserModified());
                updateEtaButton.setVisibility(View.VISIBLE);
                onTheWayButton.setEnabled(!timePicker.isUserModified());
                onTheWayButton.setVisibility(View.VISIBLE);
            } else {
                // Before the first ETA only the update button is shown, labelled as a confirm
                // action, and on-the-way stays hidden.
                if (caseItem.getCaseType() == Case.Type.ROADSIDE.getValue()) {
                    updateEtaButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_confirm));
                } else {
                    updateEtaButton.setText(ResourceUtils.getString(R.string.confirm));
                    updateEtaButton.setTransformationMethod(null);
                }
                updateEtaButton.setEnabled(true);
                updateEtaButton.setVisibility(View.VISIBLE);
                onTheWayButton.setEnabled(false);
                onTheWayButton.setVisibility(View.GONE);
            }
        } else {
            // Without a valid case no action is offered.
            updateEtaButton.setVisibility(View.GONE);
            onTheWayButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick(R.id.updateEtaButton)
    void onUpdateEtaButtonClick()
    {
        // postEta answers through showCase on success or through hideLoading on error, which
        // brings the buttons back in line.
        Date dateTime = timePicker.getEstimatedDate();
        CrashlyticsLogger.logValue(dateTime);
        timePicker.setEstimationDate(dateTime);
        presenter.postEta(caseId, dateTime);
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick(R.id.onTheWayButton)
    void onOnTheWayButtonClick()
    {
        CrashlyticsLogger.logStackTrace();
        // Owners of non-ROADSIDE cases must confirm in a dialog, which then posts POST_MA.
        // Everyone else, and a null caseItem, posts POST_ER at once. Example: the owner of a
        // ROADSIDE case goes straight to POST_ER.
        if (caseItem != null
            && caseItem.isCurrentUserIsOwner()
            && caseItem.getCaseType() != Case.Type.ROADSIDE.getValue()) {
            showConfirmDialog();
        } else {
            presenter.postEvent(caseId, Event.Code.POST_ER);
        }
    }

    private void onStartConfirmed(DialogInterface dialog, int which)
    {
        CrashlyticsLogger.logStackTrace();
        presenter.postEvent(caseId, Event.Code.POST_MA);
    }

    private void onStartCancelled(DialogInterface dialog, int which)
    {
        CrashlyticsLogger.logStackTrace();
        // Nothing is posted; the button states are rebuilt from the held case.
        hideLoading();
    }

    private void updateEtaPicker()
    {
        // A picker the user has already changed is left alone, so a reload cannot overwrite a time
        // they are still editing.
        if (isAdded() && caseItem != null && !timePicker.isUserModified()) {
            Date date = null;
            Event event = caseItem.getEventByCode(Event.Code.POST_ETA);
            // A POST_ETA event whose status is LOCAL wins. Otherwise, including when no such event
            // exists, the case's getEstimatedTimeOfArrivalSes value is parsed.
            if (event != null && event.getStatus() == Event.Status.LOCAL.getValue()) {
                date = DateUtils.parseDate(event.getTimeStampEstimated());
            } else {
                date = DateUtils.parseDate(caseItem.getEstimatedTimeOfArrivalSes());
            }

            CrashlyticsLogger.logValue(date);
            timePicker.setEstimationDate(date);
        }
    }

    private void updateMapLocation()
    {
        CrashlyticsLogger.logStackTrace();
        // Needs both coordinates and a ready map. Otherwise it only hides the spinner, and
        // onMapReady runs it again through showCase.
        if (caseItem == null
            || caseItem.getLatitude() == null
            || caseItem.getLongitude() == null
            || googleMap == null) {
            hideMapProgress();
            return;
        }
        LatLng position = new LatLng(caseItem.getLatitude(), caseItem.getLongitude());
        // Clearing first means repeated showCase calls leave one marker, not a pile of them.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions()
                                    .position(position)
                                    .icon(BitmapDescriptorFactory.fromBitmap(FormatUtils.toBitmap(R.drawable.case_location_marker_active))));
        // Centres the camera on the case at zoom level 10.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 10.0f));
    }
}
