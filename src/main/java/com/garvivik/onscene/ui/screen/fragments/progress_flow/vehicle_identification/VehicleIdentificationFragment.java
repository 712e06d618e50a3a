/*
 * Shows one case's vehicle, with its chassis, registration and mileage, and lets the user edit the
 * mileage, confirm the vehicle or open a call-assistance dialog. onCreateView binds the views,
 * attaches a new presenter and asks it to load the vehicle for caseId. The presenter answers
 * through showVehicle, which stores a VehicleRecord in the vehicle field. The click handlers and
 * hideLoading all share that field: confirming and mileage edits rely on it being set, and
 * hideLoading reads it to choose the confirm button's label and enabled state.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.model.progress.VehicleRecord;
import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainView;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class VehicleIdentificationFragment extends BaseCaseFragment implements VehicleIdentificationView {

    @BindView(R.id.confirmVehicleButton) ButtonWithLoading confirmVehicleButton;
    @BindView(R.id.callSaButton) ButtonWithLoading callSaButton;
    @BindView(R.id.chassisField) TextView chassisField;
    @BindView(R.id.registrationField) TextView registrationField;
    @BindView(R.id.vehicleMilageField) TextView vehicleMilageField;
    @BindView(R.id.chassisTitle) TextView chassisTitle;
    @BindView(R.id.registrationTitle) TextView registrationTitle;
    @BindView(R.id.vehicleMilageTitle) TextView vehicleMilageTitle;
    @BindView(R.id.updateMilage) TextView updateMilage;

    private VehicleIdentificationPresenterContract<VehicleIdentificationView, VehicleIdentificationInteractor> presenter;
    /**
     * Working record of the loaded vehicle; null until showVehicle first runs, then replaced by a
     * new record on each load or mileage edit.
     */
    private VehicleRecord vehicle;
    /**
     * Cast from the host activity in onCreateView, so a host that does not implement MainView
     * throws ClassCastException there.
     */
    private MainView mainActivity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showBackToolbar(ResourceUtils.getString(R.string.vehicle_identification_toolbar_title));
        // If vehicle is still null here, the confirm button starts enabled with the confirm label.
        hideLoading();

        chassisTitle.setText(ResourceUtils.getString(R.string.vehicle_identification_chassis));
        registrationTitle.setText(ResourceUtils.getString(R.string.registration));
        vehicleMilageTitle.setText(ResourceUtils.getString(R.string.vehicle_identification_milage_title));
        updateMilage.setText(ResourceUtils.getString(R.string.vehicle_identification_milage_update));
    }

    @OnClick(R.id.callSaButton)
    @Optional
    public void onCallSaButtonClick() {
        // Closing the dialog runs hideLoading to restore both buttons.
        mainActivity.showCallAssistanceDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
            }
        });
    }

    @OnClick(R.id.confirmVehicleButton)
    @Optional
    public void onConfirmVehicleButtonClick() {
        // A tap before the vehicle has loaded does nothing. The record is saved before the SAVE_VI
        // event is posted, so an edited mileage goes out with the confirmation.
        if (vehicle != null) {
            presenter.updateVehicle(vehicle);
            presenter.confirmVehicle(vehicle.getEntryId());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_identification, container, false);
        ButterKnife.bind(this, view);

        selectTab(2);

        mainActivity = (MainView) getActivity();
        presenter = new VehicleIdentificationPresenter<>();
        // loadVehicle reports back through showVehicle, so the view is attached before the load
        // starts.
        presenter.attachView(this);
        presenter.loadVehicle(caseId);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_VI);
        return view;
    }

    @Override
    public void showVehicle(VehicleRecord data) {
        CrashlyticsLogger.logValue("data="+data);
        // Skips all UI updates once the fragment is no longer added, since the load result can
        // arrive after the screen has gone.
        if (isAdded()) {
            this.vehicle = new VehicleRecord(data);
            chassisField.setText(data.getChassiNo());
            registrationField.setText(data.getRegNo());
            vehicleMilageField.setText(ResourceUtils.getFormattedString(R.string.vehicle_milage, data.getVehicleMilage()));

            // hideLoading rereads the new vehicle, so the confirm button reflects whether this
            // case already has SAVE_VI.
            hideLoading();
        }
    }

    @OnClick(R.id.updateMilage)
    @Optional
    public void onUpdateMilageClick() {
        showMileageDialog();
    }

    private void showMileageDialog() {
        final VehicleIdentificationMileageDialog dialog = VehicleIdentificationMileageDialog.newInstance();
        dialog.setListener(new VehicleIdentificationMileageDialog.MileageDialogListener() {
            @Override
            public void onMileageEntered(String value) {
                // A new record replaces vehicle before the mileage is set, and showVehicle then
                // refreshes the fields and buttons. If the case has no SAVE_VI yet, the new
                // mileage stays only in memory and is saved when the confirm button is tapped.
                vehicle = new VehicleRecord(vehicle);
                vehicle.setVehicleMilage(value);
                showVehicle(vehicle);

                // Save right away only if the vehicle has already been confirmed.
                Case vehicleCase = CaseProvider.getInstance().findCaseByEntryId(vehicle.getEntryId());
                if(vehicleCase != null && vehicleCase.isEventExist(Event.Code.SAVE_VI)) {
                    presenter.updateVehicle(vehicle);
                }

                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getChildFragmentManager(), "TAG");
    }

    @Override
    public void hideLoading() {
        // The call button is always reset. The confirm button reads "confirmed" and is disabled
        // only when the case found by the vehicle's entryId has SAVE_VI. A null vehicle or a case
        // that is not found gets the confirm label and is enabled.
        callSaButton.setEnabled(true);
        callSaButton.setText(ResourceUtils.getString(R.string.vehicle_identification_call_scania_assistance));

        Case vehicleCase = null;

        if(vehicle != null) {
            vehicleCase = CaseProvider.getInstance().findCaseByEntryId(vehicle.getEntryId());
        }

        if (vehicle != null && vehicleCase != null && vehicleCase.isEventExist(Event.Code.SAVE_VI)) {
            confirmVehicleButton.setText(ResourceUtils.getString(R.string.vehicle_identification_confirmed));
            confirmVehicleButton.setEnabled(false);
        } else {
            confirmVehicleButton.setText(ResourceUtils.getString(R.string.vehicle_identification_confirm));
            confirmVehicleButton.setEnabled(true);
        }
    }

}
