/*
 * Fills PrepareEtaFragment's annotated fields with views found by id in the inflated layout and
 * wires the two buttons to the fragment's click handlers; unbind reverses both. Each required
 * lookup throws, naming the field, if the view is missing or has the wrong type. Clicks go through
 * DebouncingOnClickListener, which suppresses rapid repeat clicks, so a quick double tap does not
 * post twice.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;

public class PrepareEtaFragment_ViewBinding implements Unbinder {
    private PrepareEtaFragment target;

    /**
     * The button views are kept only so unbind can detach their listeners.
     */
    private View updateEtaButtonView;
    private View onTheWayButtonView;

    @UiThread
    public PrepareEtaFragment_ViewBinding(PrepareEtaFragment target, View source) {
        this.target = target;

        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", LinearLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapTile, "field 'mapView'", MapView.class);
        target.mapProgressBar = Utils.findRequiredViewAsType(source, R.id.mapProgressBar, "field 'mapProgressBar'", ProgressBar.class);
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", EstimationTimePicker.class);

        View updateEtaView = Utils.findRequiredView(source, R.id.updateEtaButton, "field 'updateEtaButton'");
        target.updateEtaButton = Utils.castView(updateEtaView, R.id.updateEtaButton, "field 'updateEtaButton'", ButtonWithLoading.class);
        updateEtaButtonView = updateEtaView;
        updateEtaView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onUpdateEtaButtonClick();
            }
        });

        View onTheWayView = Utils.findRequiredView(source, R.id.onTheWayButton, "field 'onTheWayButton'");
        target.onTheWayButton = Utils.castView(onTheWayView, R.id.onTheWayButton, "field 'onTheWayButton'", ButtonWithLoading.class);
        onTheWayButtonView = onTheWayView;
        onTheWayView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onOnTheWayButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        PrepareEtaFragment target = this.target;
        // A second unbind returns at once, because the first one cleared target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mapLayout = null;
        target.mapView = null;
        target.mapProgressBar = null;
        target.timePicker = null;
        target.updateEtaButton = null;
        target.onTheWayButton = null;

        // Removing the listeners stops a late click from calling into a fragment whose fields are
        // now null.
        updateEtaButtonView.setOnClickListener(null);
        updateEtaButtonView = null;
        onTheWayButtonView.setOnClickListener(null);
        onTheWayButtonView = null;
    }
}
