/*
 * Connects ProblemDetailsFragment's annotated fields to the views of an inflated layout, and
 * clears them again later. The constructor looks up each id in source and assigns the matching
 * field; a missing view or a view of the wrong type fails immediately inside
 * findRequiredViewAsType. unbind sets every one of those fields back to null. It can succeed only
 * once per binding, because it clears target first.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ProblemDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; this null is what makes a second unbind fail.
   */
  private ProblemDetailsFragment target;

  /**
   * Must run on the UI thread. Each quoted field name is placed into the error raised when that
   * view is missing or has the wrong type.
   */
  @UiThread
  public ProblemDetailsFragment_ViewBinding(ProblemDetailsFragment target, View source) {
    this.target = target;

    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.faultCodesTitle = Utils.findRequiredViewAsType(source, R.id.faultCodesTitle, "field 'faultCodesTitle'", TextView.class);
    target.descriptionField = Utils.findRequiredViewAsType(source, R.id.descriptionField, "field 'descriptionField'", TextView.class);
    target.faultCodesLayout = Utils.findRequiredViewAsType(source, R.id.faultCodesLayout, "field 'faultCodesLayout'", LinearLayout.class);
    target.caseVehicleModel = Utils.findRequiredViewAsType(source, R.id.caseVehicleModel, "field 'caseVehicleModel'", TextView.class);
    target.caseVehicleChassi = Utils.findRequiredViewAsType(source, R.id.caseVehicleChassi, "field 'caseVehicleChassi'", TextView.class);
    target.caseVehicleReg = Utils.findRequiredViewAsType(source, R.id.caseVehicleReg, "field 'caseVehicleReg'", TextView.class);
    target.caseVehicleMileage = Utils.findRequiredViewAsType(source, R.id.caseVehicleMileage, "field 'caseVehicleMileage'", TextView.class);
    target.caseVehicleYear = Utils.findRequiredViewAsType(source, R.id.caseVehicleYear, "field 'caseVehicleYear'", TextView.class);
    target.caseVehicleType = Utils.findRequiredViewAsType(source, R.id.caseVehicleType, "field 'caseVehicleType'", TextView.class);
    target.caseVehicleFuelType = Utils.findRequiredViewAsType(source, R.id.caseVehicleFuelType, "field 'caseVehicleFuelType'", TextView.class);
    target.vehicleTitle = Utils.findRequiredViewAsType(source, R.id.vehicleTitle, "field 'vehicleTitle'", TextView.class);
    target.caseVehicleModelTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleModelTitle, "field 'caseVehicleModelTitle'", TextView.class);
    target.caseVehicleChassiTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleChassiTitle, "field 'caseVehicleChassiTitle'", TextView.class);
    target.caseVehicleRegTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleRegTitle, "field 'caseVehicleRegTitle'", TextView.class);
    target.caseVehicleMileageTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleMileageTitle, "field 'caseVehicleMileageTitle'", TextView.class);
    target.caseVehicleYearTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleYearTitle, "field 'caseVehicleYearTitle'", TextView.class);
    target.caseVehicleTypeTitle = Utils.findRequiredViewAsType(source, R.id.caseVehicleTypeTitle, "field 'caseVehicleTypeTitle'", TextView.class);
  }

  /**
   * Drops the fragment's references to its views. After this, any use of those fields throws a
   * NullPointerException until a new binding assigns them again.
   */
  @Override
  public void unbind() {
    ProblemDetailsFragment target = this.target;
    // Because target is cleared before the fields, a second call finds null here and throws
    // instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTitle = null;
    target.faultCodesTitle = null;
    target.descriptionField = null;
    target.faultCodesLayout = null;
    target.caseVehicleModel = null;
    target.caseVehicleChassi = null;
    target.caseVehicleReg = null;
    target.caseVehicleMileage = null;
    target.caseVehicleYear = null;
    target.caseVehicleType = null;
    target.caseVehicleFuelType = null;
    target.vehicleTitle = null;
    target.caseVehicleModelTitle = null;
    target.caseVehicleChassiTitle = null;
    target.caseVehicleRegTitle = null;
    target.caseVehicleMileageTitle = null;
    target.caseVehicleYearTitle = null;
    target.caseVehicleTypeTitle = null;
  }
}
