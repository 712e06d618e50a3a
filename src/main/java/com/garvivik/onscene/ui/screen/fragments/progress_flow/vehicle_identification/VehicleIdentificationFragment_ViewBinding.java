/*
 * Connects VehicleIdentificationFragment to its layout. The constructor looks up each required
 * view by id, casts it and writes it into the fragment's fields, then attaches click listeners for
 * the confirm, call-assistance and update-mileage views. It keeps its own references to those
 * three views so that unbind can clear their listeners after nulling the fragment's fields. The
 * constructor must run before any bound field of the fragment is read, and unbind may run only
 * once.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class VehicleIdentificationFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
     */
    private VehicleIdentificationFragment target;

    /**
     * Held only so unbind can remove the click listeners after the fragment's own fields are
     * cleared.
     */
    private View confirmVehicleView;
    private View callSaView;
    private View updateMilageView;

    @UiThread
    public VehicleIdentificationFragment_ViewBinding(final VehicleIdentificationFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with this id, so a layout missing one of
        // these views fails here rather than later with a null field.
        view = Utils.findRequiredView(source, R.id.confirmVehicleButton, "field 'confirmVehicleButton'");
        target.confirmVehicleButton = Utils.castView(view, R.id.confirmVehicleButton, "field 'confirmVehicleButton'", ButtonWithLoading.class);
        confirmVehicleView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, so a quick
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmVehicleButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.callSaButton, "field 'callSaButton'");
        target.callSaButton = Utils.castView(view, R.id.callSaButton, "field 'callSaButton'", ButtonWithLoading.class);
        callSaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallSaButtonClick();
            }
        });
        // Views that have no click handler are looked up and cast in one call.
        target.chassisField = Utils.findRequiredViewAsType(source, R.id.chassisField, "field 'chassisField'", TextView.class);
        target.registrationField = Utils.findRequiredViewAsType(source, R.id.registrationField, "field 'registrationField'", TextView.class);
        target.vehicleMilageField = Utils.findRequiredViewAsType(source, R.id.vehicleMilageField, "field 'vehicleMilageField'", TextView.class);
        target.chassisTitle = Utils.findRequiredViewAsType(source, R.id.chassisTitle, "field 'chassisTitle'", TextView.class);
        target.registrationTitle = Utils.findRequiredViewAsType(source, R.id.registrationTitle, "field 'registrationTitle'", TextView.class);
        target.vehicleMilageTitle = Utils.findRequiredViewAsType(source, R.id.vehicleMilageTitle, "field 'vehicleMilageTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.updateMilage, "field 'updateMilage'");
        target.updateMilage = Utils.castView(view, R.id.updateMilage, "field 'updateMilage'", TextView.class);
        updateMilageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpdateMilageClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VehicleIdentificationFragment target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirmVehicleButton = null;
        target.callSaButton = null;
        target.chassisField = null;
        target.registrationField = null;
        target.vehicleMilageField = null;
        target.chassisTitle = null;
        target.registrationTitle = null;
        target.vehicleMilageTitle = null;
        target.updateMilage = null;

        confirmVehicleView.setOnClickListener(null);
        confirmVehicleView = null;
        callSaView.setOnClickListener(null);
        callSaView = null;
        updateMilageView.setOnClickListener(null);
        updateMilageView = null;
    }
}
