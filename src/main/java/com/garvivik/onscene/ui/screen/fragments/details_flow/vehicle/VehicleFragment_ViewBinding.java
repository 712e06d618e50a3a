/*
 * Wires the fragment's bound fields to views in an inflated layout. The constructor looks up each
 * view by id, checks that it is a TextView, and assigns it to the fragment's field. unbind nulls
 * all of those fields and forgets the fragment, and calling it a second time throws.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class VehicleFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; null after unbind, which marks the bindings as cleared.
   */
  private VehicleFragment target;

  @UiThread
  public VehicleFragment_ViewBinding(VehicleFragment target, View source) {
    this.target = target;

    // Assigns all 24 fields the fragment declares with @BindView, one lookup per id; their order
    // has no effect.
    target.caseVehicleModel = Utils.findRequiredViewAsType(source, R.id.caseVehicleModel, "field 'caseVehicleModel'", TextView.class);
    target.caseVehicleChassi = Utils.findRequiredViewAsType(source, R.id.caseVehicleChassi, "field 'caseVehicleChassi'", TextView.class);
    target.caseVehicleReg = Utils.findRequiredViewAsType(source, R.id.caseVehicleReg, "field 'caseVehicleReg'", TextView.class);
    target.caseVehicleMileage = Utils.findRequiredViewAsType(source, R.id.caseVehicleMileage, "field 'caseVehicleMileage'", TextView.class);
    target.caseVehicleYear = Utils.findRequiredViewAsType(source, R.id.caseVehicleYear, "field 'caseVehicleYear'", TextView.class);
    target.vehicleTitle = Utils.findRequiredViewAsType(source, R.id.vehicleTitle, "field 'vehicleTitle'", TextView.class);
    target.caseVehicleModelTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleModelTitle, "field 'caseVehicleModelTitle'", TextView.class);
    target.caseVehicleChassiTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleChassiTitle, "field 'caseVehicleChassiTitle'", TextView.class);
    target.caseVehicleRegTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleRegTitle, "field 'caseVehicleRegTitle'", TextView.class);
    target.caseVehicleMileageTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleMileageTitle, "field 'caseVehicleMileageTitle'", TextView.class);
    target.caseVehicleYearTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleYearTitle, "field 'caseVehicleYearTitle'", TextView.class);
    target.caseVehicleTypeTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleTypeTitle, "field 'caseVehicleTypeTitle'", TextView.class);
    target.caseVehicleFuelTypeTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleFuelTypeTitle, "field 'caseVehicleFuelTypeTitle'", TextView.class);
    target.warrantyTitle = Utils.findRequiredViewAsType(source, R.id.warrantyTitle, "field 'warrantyTitle'", TextView.class);
    target.caseWarrantyBasicWarrantyTitle = Utils.findRequiredViewAsType(source, R.id.caseWarrantyBasicWarrantyTitle, "field 'caseWarrantyBasicWarrantyTitle'", TextView.class);
    target.caseWarrantyExtendedCoverageTitle = Utils.findRequiredViewAsType(source, R.id.caseWarrantyExtendedCoverageTitle, "field 'caseWarrantyExtendedCoverageTitle'", TextView.class);
    target.caseWarrantyMax24Title = Utils.findRequiredViewAsType(source, R.id.caseWarrantyMax24Title, "field 'caseWarrantyMax24Title'", TextView.class);
    target.caseWarrantyContractsTitle = Utils.findRequiredViewAsType(source, R.id.caseWarrantyContractsTitle, "field 'caseWarrantyContractsTitle'", TextView.class);
    target.caseWarrantyBasicWarranty = Utils.findRequiredViewAsType(source, R.id.caseWarrantyBasicWarranty, "field 'caseWarrantyBasicWarranty'", TextView.class);
    target.caseWarrantyExtendedCoverage = Utils.findRequiredViewAsType(source, R.id.caseWarrantyExtendedCoverage, "field 'caseWarrantyExtendedCoverage'", TextView.class);
    target.caseWarrantyMax24 = Utils.findRequiredViewAsType(source, R.id.caseWarrantyMax24, "field 'caseWarrantyMax24'", TextView.class);
    target.caseWarrantyContracts = Utils.findRequiredViewAsType(source, R.id.caseWarrantyContracts, "field 'caseWarrantyContracts'", TextView.class);
    target.caseVehicleType = Utils.findRequiredViewAsType(source, R.id.caseVehicleType, "field 'caseVehicleType'", TextView.class);
    target.caseVehicleFuelType = Utils.findRequiredViewAsType(source, R.id.caseVehicleFuelType, "field 'caseVehicleFuelType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes a local copy first, because this.target is cleared before the fields are nulled.
    VehicleFragment target = this.target;
    // A second unbind finds target null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the destroyed view hierarchy be garbage collected while
    // the fragment instance lives on.
    target.caseVehicleModel = null;
    target.caseVehicleChassi = null;
    target.caseVehicleReg = null;
    target.caseVehicleMileage = null;
    target.caseVehicleYear = null;
    target.vehicleTitle = null;
    target.caseVehicleModelTitle = null;
    target.caseVehicleChassiTitle = null;
    target.caseVehicleRegTitle = null;
    target.caseVehicleMileageTitle = null;
    target.caseVehicleYearTitle = null;
    target.caseVehicleTypeTitle = null;
    target.caseVehicleFuelTypeTitle = null;
    target.warrantyTitle = null;
    target.caseWarrantyBasicWarrantyTitle = null;
    target.caseWarrantyExtendedCoverageTitle = null;
    target.caseWarrantyMax24Title = null;
    target.caseWarrantyContractsTitle = null;
    target.caseWarrantyBasicWarranty = null;
    target.caseWarrantyExtendedCoverage = null;
    target.caseWarrantyMax24 = null;
    target.caseWarrantyContracts = null;
    target.caseVehicleType = null;
    target.caseVehicleFuelType = null;
  }
}
