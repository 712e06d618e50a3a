/*
 * Renders the manual ETA screen from a copied Case held in currentCase. showCase sets the texts
 * for the case type and shows either the arrival panel or the map, depending on the MA event. It
 * then calls updateTimePicker and hideLoading to set the picker and button states. Data arrives
 * through presenter.loadCase from onViewCreated, but onViewCreated and onMapReady also call
 * showCase with whatever case is held, so rendering handles null. The picker's user-modified flag
 * couples the two action buttons, and MapView lifecycle calls are forwarded from the fragment's
 * own lifecycle.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.navigation.Refreshable;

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
import com.garvivik.onscene.ui.widget.EtaCircleButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Date;

/**
 * Manual ETA screen. The user picks an arrival estimate, sees the case on a static map and
 * confirms arrival. refresh(), which MainActivity calls on back, returns to the progress screen.
 */
public class ManualEtaFragment extends BaseCaseFragment implements ManualStartView, OnMapReadyCallback, Refreshable
{
    // MARK: - Variables

    @BindView(R.id.arrivedLayout)
    ConstraintLayout arrivedLayout;

    @BindView(R.id.arrivedTime)
    TextView arrivedTime;

    @BindView(R.id.arrivedTitle)
    TextView arrivedTitle;

    @BindView(R.id.mapTile)
    MapView mapView;

    @BindView(R.id.mapLayout)
    LinearLayout mapLayout;

    @BindView(R.id.mapProgressBar)
    ProgressBar mapProgressBar;

    @BindView(R.id.updateEtaButton)
    ButtonWithLoading updateEtaButton;

    @BindView(R.id.confirmArrivalButton)
    ButtonWithLoading confirmArrivalButton;

    @BindView(R.id.timePicker)
    EstimationTimePicker timePicker;

    @BindView(R.id.riskAssessmentButton)
    EtaCircleButton riskAssessmentButton;

    /**
     * A copy made in showCase. It stays null until a case is delivered.
     */
    private Case currentCase;
    /**
     * Created in onCreateView and used by every click handler and map listener afterwards.
     */
    private ManualStartPresenterContract<ManualStartView, ManualEtaModelContract> presenter;
    /**
     * Stays null until onMapReady, and showCaseOnMap returns early while it is null.
     */
    private GoogleMap googleMap;

    // MARK: - Methods

    private void updateTimePicker()
    {
        // Skipping when the user has modified the picker keeps a server refresh from overwriting a
        // time still being edited.
        if (isAdded() && currentCase != null && !timePicker.isUserModified())
        {
            // Taken from a pending ETA event with LOCAL status if there is one. Otherwise it comes
            // from the server's estimated arrival string.
            Date estimated;

            // Before arrival the map and picker are visible. After MA both are hidden.
            if (!currentCase.isEventExist(Event.Code.POST_MA))
            {
                mapLayout.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.VISIBLE);
            }
            else
            {
                // hide picker and map because arrived
                mapLayout.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
            }

            // get last ETA estimated
            Event etaEvent = currentCase.getEventByCode(Event.Code.POST_ETA);

            // if event not available in pending state
            if (etaEvent == null || etaEvent.getStatus() != Event.Status.LOCAL.getValue())
            {
                // set it to server value
                estimated = DateUtils.parseDate(currentCase.getEstimatedTimeOfArrivalSes());
            }
            else
            {
                // show last pending one
                estimated = DateUtils.parseDate(etaEvent.getTimeStampEstimated());

            }

            CrashlyticsLogger.logValue(estimated);
            // Runs only while the picker is unmodified, per the guard above.
            timePicker.setEstimationDate(estimated);
        }
    }

    private void showCaseOnMap()
    {
        // Draws a single marker at the case position at zoom 10. Any earlier marker is cleared
        // first.
        CrashlyticsLogger.logStackTrace();

        //  if case is not set
        if (currentCase == null || currentCase.getLatitude() == null || currentCase.getLongitude() == null || googleMap == null)
        {
            // Hides the spinner even though nothing is drawn, so it does not spin forever. A later
            // call after onMapReady or a case load draws the map.
            hideMapProgress();
            return;
        }

        // The boxed coordinates were null-checked above, so unboxing here cannot fail.
        LatLng caseLatLng = new LatLng(currentCase.getLatitude(), currentCase.getLongitude());

        // clear map
        googleMap.clear();

        // draw icon to the case position
        googleMap.addMarker(new MarkerOptions()
                .position(caseLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(FormatUtils.toBitmap(R.drawable.case_location_marker_active)))
        );

        // show case location on the map
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(caseLatLng, 10));
    }

    private void onArrivedDialogPositive(DialogInterface dialog, int id)
    {
        CrashlyticsLogger.logStackTrace();

        // Posts the arrival (MA) event for this screen's case id.
        presenter.submitMaEvent(this.caseId);
    }

    private void onArrivedDialogNegative(DialogInterface dialog, int id)
    {
        CrashlyticsLogger.logStackTrace();

        // restore buttons if the user declines
        hideLoading();
    }

    // MARK: - Interface

    @Override
    public void showCase(@Nullable Case item)
    {
        // copy case from realm
        currentCase = (item == null) ? null : new Case(item);
        // currentCase is stored before the isAdded check. A case delivered while detached is
        // therefore still rendered later by onViewCreated or onMapReady.
        CrashlyticsLogger.logValue("item=" + currentCase);

        if (!isAdded())
        {
            return;
        }

        //  if case is not set
        if (currentCase != null)
        {
            // Roadside cases use the ETA wording. Every other type uses the repair wording.
            if (currentCase.getCaseType() == Case.Type.ROADSIDE.getValue())
            {
                // update action button title
                updateEtaButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_update));
                confirmArrivalButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_complete));
                timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_eta_manual_to_be_completed));
                arrivedTitle.setText(ResourceUtils.getString(R.string.progress_eta_manual_success));
            }
            else
            {
                // update action button title
                updateEtaButton.setText(ResourceUtils.getString(R.string.progress_esr_update_time));

                // avoid keeping all characters as capital
                updateEtaButton.setTransformationMethod(null);

                // Non-roadside cases confirm with a plain "confirm" label and repair-start texts.
                confirmArrivalButton.setText(ResourceUtils.getString(R.string.confirm));
                timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_esr_manual_start_repair));
                arrivedTitle.setText(ResourceUtils.getString(R.string.progress_esr_repair_started));
            }

            // if ARRIVED
            Event arrivalEvent = currentCase.getEventByCode(Event.Code.POST_MA);
            // With no MA event, the arrival panel is hidden, its time cleared and the case drawn
            // on the map.
            if (arrivalEvent == null)
            {
                CrashlyticsLogger.logValue("state !MA");


                arrivedLayout.setVisibility(View.GONE);
                arrivedTime.setText(null);

                // show case address
                showCaseOnMap();

            }
            else
            {
                CrashlyticsLogger.logValue("state MA");


                // With MA, the panel shows when the arrival event was stamped.
                arrivedLayout.setVisibility(View.VISIBLE);

                // format arrived time
                String text = DateUtils.formatTimeAndDate(arrivalEvent.getTimeStamp());
                arrivedTime.setText(text);

            }
        }

        // These run even when currentCase is null. hideLoading then hides all three buttons.
        updateTimePicker();
        hideLoading();

        // log analytics
        if (currentCase != null)
        {
            // The logged screen view depends on MA, and nothing is logged without a case.
            if (currentCase.isEventExist(Event.Code.POST_MA))
            {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_ARRIVED_MANUAL);
            }
            else
            {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_ENROUTE_MANUAL);
            }
        }
    }

    public void showMapProgress()
    {
        // Null-checked because the bound view is null after unbinding.
        if (mapProgressBar != null)
        {
            this.mapProgressBar.setVisibility(View.VISIBLE);
        }

    }

    public void hideMapProgress()
    {
        if (mapProgressBar != null)
        {
            this.mapProgressBar.setVisibility(View.GONE);
        }


    }

    /**
     * MainActivity calls this on back, per the class comment.
     */
    @Override
    public void refresh()
    {
        // Back to the progress screen of this case.
        presenter.openProgress(this.caseId);
    }

    @Override
    public void hideLoading()
    {
        // Stops both button spinners before visibility is recomputed from the case state.
        updateEtaButton.hideLoading();
        confirmArrivalButton.hideLoading();
        riskAssessmentButton.showImage();

        // show/hide buttons (depends on the case state)
        if (currentCase != null && currentCase.isValid())
        {
            // After arrival only risk assessment is offered. Before it, exactly one of update and
            // confirm is enabled, decided by whether the user changed the time.
            if (currentCase.isEventExist(Event.Code.POST_MA))
            {
                // hide update button
                updateEtaButton.setVisibility(View.GONE);

                // hide 'arrived' button
                confirmArrivalButton.setVisibility(View.GONE);

                // show risk assessment button
                riskAssessmentButton.setEnabled(true);
                riskAssessmentButton.setVisibility(View.VISIBLE);
            }
            else
            {
                // show update button
                updateEtaButton.setVisibility(View.VISIBLE);

                // enable button only if user changed time
                updateEtaButton.setEnabled(timePicker.isUserModified());

                // show 'arrived' button
                confirmArrivalButton.setVisibility(View.VISIBLE);

                // enable arrived button only if user not changed time
                confirmArrivalButton.setEnabled(!timePicker.isUserModified());

                // hide risk assessment button
                riskAssessmentButton.setVisibility(View.GONE);
                // Disabled as well as hidden, so it cannot be triggered before arrival.
                riskAssessmentButton.setEnabled(false);
            }
        }
        else
        {
            // hide all buttons
            updateEtaButton.setVisibility(View.GONE);
            // With no case or an invalid case, no action can be taken.
            confirmArrivalButton.setVisibility(View.GONE);
            riskAssessmentButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void showArrivalConfirmation()
    {
        CrashlyticsLogger.logStackTrace();

        // positive action
        DialogButton positiveButton = new DialogButton();
        // The positive button posts MA. The negative one only restores the buttons.
        positiveButton.setText(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_positive));
        positiveButton.setClickListener(this::onArrivedDialogPositive);

        // negative action
        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_negative));
        negativeButton.setClickListener(this::onArrivedDialogNegative);

        // The host is assumed to be a BaseActivity. If the fragment is detached, getActivity is
        // null and no dialog appears.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null)
        {

            // show confirmation dialog
            activity.showDialogWithTwoButtons(ResourceUtils.getString(R.string.progress_eta_arrived_dialog_title), ResourceUtils.getString(R.string.progress_eta_arrived_dialog_text), positiveButton, negativeButton);

        }

    }

    @OnClick
    @Optional
    void onConfirmArrivalButtonClick()
    {
        // With a null currentCase the owner check fails, so MA is posted without asking.
        CrashlyticsLogger.logStackTrace();

        // The case owner is asked to confirm the arrival first. Everyone else posts MA straight away.
        if (currentCase != null && currentCase.isCurrentUserIsOwner())
        {
            showArrivalConfirmation();
        }
        else
        {
            // post arrived event
            presenter.submitMaEvent(this.caseId);
        }
    }

    // MARK: - Lifecycle

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        CrashlyticsLogger.logStackTrace();

        View view = inflater.inflate(R.layout.fragment_manual_eta, container, false);
        // Fields must be bound before the toolbar, map and presenter setup below use them.
        ButterKnife.bind(this, view);

        // configure toolbar
        this.showBackToolbar(ResourceUtils.getString(R.string.progress_eta_manual_toolbar_title));

        // Keeps tab index 2 selected while this screen is shown.
        this.selectTab(2);

        // show loading progress
        showMapProgress();

        // show map progress bar and hide it after map load
        if (mapView != null)
        {
            // MapView needs onCreate before getMapAsync. The other lifecycle events are forwarded
            // in the overrides below.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }

        // init presenter
        presenter = new ManualStartPresenter<>();
        // The presenter is ready here, before onViewCreated calls loadCase on it.
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        CrashlyticsLogger.logStackTrace();

        // Hides the spinner first, whether or not a case is available yet.
        hideMapProgress();

        googleMap = map;
        // Gestures, the location button, the toolbar and the compass are turned off, so the map
        // acts as a static preview. Taps open the manual location screen instead.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        // open location manual selection screen by click on the map
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                presenter.openManualLocation(ManualEtaFragment.this.caseId);
            }

        });

        // open location manual selection screen by click on the active marker
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Returning false keeps the default marker behaviour after navigation starts.
                presenter.openManualLocation(ManualEtaFragment.this.caseId);

                // false - keep the default marker behaviour
                return false;
            }
        });

        // Redraws the held case, because an earlier showCaseOnMap returned early without a map.
        showCase(currentCase);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // configure picker
        timePicker.setMinuteInterval(5);
        timePicker.setDaysEnabled(false);
        // Roadside wording by default. showCase replaces it for other case types.
        timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_eta_manual_to_be_completed));

        // custom listener
        timePicker.setOnDateChangeListener(new EstimationTimePicker.DateChangeListener()
        {
            // Applies the same rule hideLoading uses: a changed time enables update and disables
            // confirm.
            @Override
            public void onDateChanged(Date estimated)
            {
                // enable 'update' button
                updateEtaButton.setEnabled(true);

                // disable 'arrived' button
                confirmArrivalButton.setEnabled(false);
            }
        });

        // update buttons title
        updateEtaButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_update));
        // Default roadside labels, overwritten by showCase once the case type is known.
        confirmArrivalButton.setText(ResourceUtils.getString(R.string.progress_eta_manual_complete));

        // update arrived message
        arrivedTitle.setText(ResourceUtils.getString(R.string.progress_eta_manual_success));

        riskAssessmentButton.setText(ResourceUtils.getString(R.string.risk_assessment_button));

        // Renders the held case before loading. On first creation it is null, so the buttons start
        // hidden.
        showCase(currentCase);

        // load the case
        presenter.loadCase(this.caseId);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        CrashlyticsLogger.logStackTrace();

        if (mapView != null)
        {
            // Each MapView lifecycle method is forwarded from the matching fragment callback. The
            // null check covers a view that is not bound.
            mapView.onResume();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        CrashlyticsLogger.logStackTrace();
        if (mapView != null)
        {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        CrashlyticsLogger.logStackTrace();

        if (mapView != null)
        {
            mapView.onDestroy();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        CrashlyticsLogger.logStackTrace();

        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        CrashlyticsLogger.logStackTrace();

        if (mapView != null)
        {
            // Lets the MapView keep its state across recreation. The same bundle is later passed
            // to onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Submits the picker's chosen time as the new ETA. The button is only enabled after the user
     * changes the time.
     */
    @OnClick
    @Optional
    void onUpdateEtaButtonClick()
    {
        // get picker's value
        final Date estimation = timePicker.getEstimatedDate();
        CrashlyticsLogger.logValue(estimation);

        // set timepicker time
        timePicker.setEstimationDate(estimation);

        // send to the server
        presenter.submitEta(this.caseId, estimation);

    }

    @OnClick
    @Optional
    void onRiskAssessmentButtonClick()
    {
        CrashlyticsLogger.logStackTrace();

        // Reached only after arrival, since hideLoading shows this button only when MA exists.
        presenter.openRiskAssessment(this.caseId);
    }

}
