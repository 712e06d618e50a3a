/*
 * Binds ManualEtaFragment's annotated fields to views in the inflated layout. It also wires the
 * three buttons' clicks to the fragment's click methods. Every lookup is required, so a missing id
 * fails at bind time, with the field name in the error. The clickable views are kept so unbind can
 * detach their listeners. unbind nulls every field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;
import com.garvivik.onscene.ui.widget.EtaCircleButton;

public class ManualEtaFragment_ViewBinding implements Unbinder
{
    private ManualEtaFragment target;

    /**
     * Kept only so unbind can remove the listeners installed below.
     */
    private View updateEtaView;
    private View confirmArrivalView;
    private View riskAssessmentView;

    @UiThread
    public ManualEtaFragment_ViewBinding(final ManualEtaFragment target, View source)
    {
        this.target = target;

        View view;
        // The field description is used in the exception message if the view is missing or has the
        // wrong type.
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", LinearLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapTile, "field 'mapView'", MapView.class);
        target.mapProgressBar = Utils.findRequiredViewAsType(source, R.id.mapProgressBar, "field 'mapProgressBar'", ProgressBar.class);
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", EstimationTimePicker.class);
        target.arrivedLayout = Utils.findRequiredViewAsType(source, R.id.arrivedLayout, "field 'arrivedLayout'", ConstraintLayout.class);
        target.arrivedTitle = Utils.findRequiredViewAsType(source, R.id.arrivedTitle, "field 'arrivedTitle'", TextView.class);
        target.arrivedTime = Utils.findRequiredViewAsType(source, R.id.arrivedTime, "field 'arrivedTime'", TextView.class);
        // The lookup and the cast are split because the raw view is also needed to install the
        // click listener.
        view = Utils.findRequiredView(source, R.id.updateEtaButton, "field 'updateEtaButton'");
        target.updateEtaButton = Utils.castView(view, R.id.updateEtaButton, "field 'updateEtaButton'", ButtonWithLoading.class);
        updateEtaView = view;
        // The debouncing listener turns rapid repeated taps into one call of the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUpdateEtaButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.confirmArrivalButton, "field 'confirmArrivalButton'");
        target.confirmArrivalButton = Utils.castView(view, R.id.confirmArrivalButton, "field 'confirmArrivalButton'", ButtonWithLoading.class);
        confirmArrivalView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onConfirmArrivalButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.riskAssessmentButton, "field 'riskAssessmentButton'");
        target.riskAssessmentButton = Utils.castView(view, R.id.riskAssessmentButton, "field 'riskAssessmentButton'", EtaCircleButton.class);
        riskAssessmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onRiskAssessmentButtonClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        ManualEtaFragment target = this.target;
        // A second unbind fails loudly instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the guard above catches any repeat call.
        this.target = null;

        target.mapLayout = null;
        target.mapView = null;
        target.mapProgressBar = null;
        target.timePicker = null;
        target.arrivedLayout = null;
        target.arrivedTitle = null;
        target.arrivedTime = null;
        target.updateEtaButton = null;
        target.confirmArrivalButton = null;
        target.riskAssessmentButton = null;

        // Removing listeners stops the views from keeping the fragment reachable through the
        // anonymous click classes.
        updateEtaView.setOnClickListener(null);
        updateEtaView = null;
        confirmArrivalView.setOnClickListener(null);
        confirmArrivalView = null;
        riskAssessmentView.setOnClickListener(null);
        riskAssessmentView = null;
    }
}
