/*
 * Shows the vehicle and warranty details of one case. onCreateView inflates the layout, binds the
 * views, fills the static labels and attaches a new presenter. onStart then asks that presenter to
 * load the inherited caseId, and the presenter calls back into showCase with the loaded Case.
 * showCase keeps a copy of that case, fills each value view from it, and starts loadMileage.
 * loadMileage fills the mileage view from the provider's cached vehicle record, or from the case
 * itself when no record is returned. The bound views exist only between onCreateView's bind and
 * the binding's unbind, so every write to them must happen in that window.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.ResourceUtils;
import app.model.progress.VehicleRecord;

public class VehicleFragment extends BaseCaseFragment
        implements VehicleView {

    /**
     * Each value TextView below has a matching ...Title TextView; onCreateView sets the labels
     * once, and showCase or loadMileage fill the values.
     */
    @BindView (R.id.caseVehicleChassi)
    TextView caseVehicleChassi;
    @BindView (R.id.caseVehicleChassiTitle)
    TextView caseVehicleChassiTitle;
    @BindView (R.id.caseVehicleFuelType)
    TextView caseVehicleFuelType;
    @BindView (R.id.caseVehicleFuelTypeTitle)
    TextView caseVehicleFuelTypeTitle;
    @BindView (R.id.caseVehicleMileage)
    TextView caseVehicleMileage;
    @BindView (R.id.caseVehicleMileageTitle)
    TextView caseVehicleMileageTitle;
    @BindView (R.id.caseVehicleModel)
    TextView caseVehicleModel;
    @BindView (R.id.caseVehicleModelTitle)
    TextView caseVehicleModelTitle;
    @BindView (R.id.caseVehicleReg)
    TextView caseVehicleReg;
    @BindView (R.id.caseVehicleRegTitle)
    TextView caseVehicleRegTitle;
    @BindView (R.id.caseVehicleType)
    TextView caseVehicleType;
    @BindView (R.id.caseVehicleTypeTitle)
    TextView caseVehicleTypeTitle;
    @BindView (R.id.caseVehicleYear)
    TextView caseVehicleYear;
    @BindView (R.id.caseVehicleYearTitle)
    TextView caseVehicleYearTitle;
    @BindView (R.id.caseWarrantyBasicWarranty)
    TextView caseWarrantyBasicWarranty;
    @BindView (R.id.caseWarrantyBasicWarrantyTitle)
    TextView caseWarrantyBasicWarrantyTitle;
    @BindView (R.id.caseWarrantyContracts)
    TextView caseWarrantyContracts;
    @BindView (R.id.caseWarrantyContractsTitle)
    TextView caseWarrantyContractsTitle;
    @BindView (R.id.caseWarrantyExtendedCoverage)
    TextView caseWarrantyExtendedCoverage;
    @BindView (R.id.caseWarrantyExtendedCoverageTitle)
    TextView caseWarrantyExtendedCoverageTitle;
    @BindView (R.id.caseWarrantyMax24)
    TextView caseWarrantyMax24;
    @BindView (R.id.caseWarrantyMax24Title)
    TextView caseWarrantyMax24Title;
    @BindView (R.id.vehicleTitle)
    TextView vehicleTitle;
    @BindView (R.id.warrantyTitle)
    TextView warrantyTitle;

    /**
     * Set in onCreateView, so it exists before onStart calls loadCase on it.
     */
    private VehiclePresenter<VehicleView, VehicleInteractor> presenter;

    /**
     * Copy of the last case passed to showCase; loadMileage reads its entry id and falls back to
     * its mileage.
     */
    private Case currentCase;

    /**
     * Needs currentCase to be non-null, because its entry id is read before the request starts;
     * showCase sets it first and then calls this. Only the cached callback writes to the view,
     * while error, result and pending callbacks leave the mileage text unchanged.
     */
    private void loadMileage() {
        CaseProvider.getInstance().getVehicle(currentCase.getEntryId(), new ProviderCallback() {
            @Override
            public void onError(@Nullable String error) {

            }

            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onCached(Object result) {
                // Starts from the dash placeholder, then prefers a VehicleRecord's mileage and
                // otherwise uses the case's own mileage, each passed through
                // FormatUtils.formatMileage.
                String mileage = ResourceUtils.getString(R.string.case_details_empty_dash);
                if (result instanceof VehicleRecord) {
                    VehicleRecord vehicle = (VehicleRecord) result;
                    mileage = FormatUtils.formatMileage(vehicle.getVehicleMilage());
                } else if (currentCase != null) {
                    mileage = FormatUtils.formatMileage(currentCase.getVehicleMilage());
                }
                caseVehicleMileage.setText(mileage);
            }

            @Override
            public void onPending(Object result) {

            }
        });
    }

    @Override
    public void showCase(Case caseData) {
        // Stored before the isAdded check, so a case that arrives while detached is still kept for
        // later reads by loadMileage.
        currentCase = new Case(caseData);
        if (!isAdded())
            return;
        // Placeholder shown wherever the case has no value for a field.
        String emptyDash = ResourceUtils.getString(R.string.case_details_empty_dash);
        caseVehicleModel.setText((currentCase != null && currentCase.getVehicleModel() != null) ? currentCase.getVehicleModel() : emptyDash);
        caseVehicleChassi.setText((currentCase != null && currentCase.getChassiNo() != null) ? currentCase.getChassiNo() : emptyDash);
        caseVehicleReg.setText((currentCase != null && currentCase.getRegNo() != null) ? currentCase.getRegNo() : emptyDash);
        caseVehicleType.setText((currentCase != null && currentCase.getVehicleType() != null) ? currentCase.getVehicleType() : emptyDash);
        // The fuel type appears only when the vehicle type is also present. It is upper-cased and
        // bolded, and its background is chosen by a case-insensitive label match: "hybrid" matches
        // HYBRID and gets the electric colour. A fuel type matching none of the five labels keeps
        // whatever background the view already had.
        if (currentCase != null && currentCase.getVehicleType() != null && currentCase.getFuelType() != null) {
            caseVehicleFuelType.setText(currentCase.getFuelType().toUpperCase());
            caseVehicleFuelType.setTypeface(null, Typeface.BOLD);
            if (currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.ELECTRIC.getLabel()) || currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.HYBRID.getLabel())) {
                caseVehicleFuelType.setBackgroundColor(ResourceUtils.getColorCompat(R.color.fuelTypeElectric));
            } else if (currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.GAS.getLabel()) || currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.LNG.getLabel()) || currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.CNG.getLabel())) {
                caseVehicleFuelType.setBackgroundColor(ResourceUtils.getColorCompat(R.color.fuelTypeGas));
            }
        } else {
            // Resets the typeface and background as well as the text, so a case without a fuel
            // type does not keep bold styling or a colour from an earlier case.
            caseVehicleFuelType.setText(emptyDash);
            caseVehicleFuelType.setTypeface(null, Typeface.NORMAL);
            caseVehicleFuelType.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs after currentCase is assigned, because the request uses its entry id.
        loadMileage();
        // With no delivery date, the year view keeps its previous text. A year of zero or less
        // from DateUtils shows the dash, and a positive year is shown as its digits.
        if (currentCase != null && currentCase.getVehicleDeliveryDate() != null) {
            int year = DateUtils.getYear(currentCase.getVehicleDeliveryDate());
            caseVehicleYear.setText(year > 0 ? "" + year : emptyDash);
        }
        caseWarrantyBasicWarranty.setText((currentCase != null && currentCase.getVehicleUnderWarranty()) ? ResourceUtils.getString(R.string.case_details_warranty_yes) : ResourceUtils.getString(R.string.case_details_warranty_no));
        // Extended coverage reads yes only for a non-null, non-empty EPC contract number, so an
        // empty string gives no.
        caseWarrantyExtendedCoverage.setText((currentCase != null && currentCase.getContractEpcNo() != null && currentCase.getContractEpcNo().length() > 0) ? ResourceUtils.getString(R.string.case_details_warranty_yes) : ResourceUtils.getString(R.string.case_details_warranty_no));
        caseWarrantyMax24.setText((currentCase != null && currentCase.getCustMax24()) ? ResourceUtils.getString(R.string.case_details_warranty_yes) : ResourceUtils.getString(R.string.case_details_warranty_no));
        // Shows the raw contract number as text, or the dash when it is null.
        caseWarrantyContracts.setText((currentCase != null && currentCase.getContractNo() != null) ? currentCase.getContractNo() : emptyDash);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);
        // Must run before any bound field is used; the setText calls below depend on it.
        ButterKnife.bind(this, view);

        showBackToolbar(ResourceUtils.getString(R.string.case_details_vehicle_toolbar));

        selectTab(0);

        // Every label is set in code from string resources rather than taken from the layout.
        vehicleTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_title));
        caseVehicleModelTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_model));
        caseVehicleChassiTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_chassi));
        caseVehicleRegTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_reg));
        caseVehicleMileageTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_mileage));
        caseVehicleYearTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_year));
        caseVehicleTypeTitle.setText(ResourceUtils.getString(R.string.caseVehicleType));
        caseVehicleFuelTypeTitle.setText(ResourceUtils.getString(R.string.caseVehicleFuelType));
        warrantyTitle.setText(ResourceUtils.getString(R.string.case_details_warranty_title));
        caseWarrantyBasicWarrantyTitle.setText(ResourceUtils.getString(R.string.case_details_warranty_basic_warranty));
        caseWarrantyExtendedCoverageTitle.setText(ResourceUtils.getString(R.string.case_details_warranty_extended_coverage));
        caseWarrantyMax24Title.setText(ResourceUtils.getString(R.string.case_details_warranty_max24));
        caseWarrantyContractsTitle.setText(ResourceUtils.getString(R.string.case_details_warranty_contracts));

        // Each new view gets a new presenter attached to this fragment, which becomes the target
        // of the showCase callbacks.
        presenter = new VehiclePresenterImpl<>();
        presenter.attachView(this);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_VEHICLE_DETAILS);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen shows the provider's latest data for
        // the case.
        presenter.loadCase(caseId);
    }

    @Override
    public void onStop() {
        super.onStop();
        hideBottomMenu();
    }

}
