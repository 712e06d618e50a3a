/*
 * Fills the input field of VehicleIdentificationMileageDialog from the inflated dialog view and
 * clears it again in unbind, which throws if called a second time.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class VehicleIdentificationMileageDialog_ViewBinding implements Unbinder {
    private VehicleIdentificationMileageDialog target;

    @UiThread
    public VehicleIdentificationMileageDialog_ViewBinding(VehicleIdentificationMileageDialog target, View source) {
        this.target = target;

        // Throws when the layout has no view with this id, or when that view is not an EditText.
        target.input = Utils.findRequiredViewAsType(source, R.id.dialogInput, "field 'input'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VehicleIdentificationMileageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.input = null;
    }
}
