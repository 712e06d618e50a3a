/*
 * Connects a LocationFragment to its inflated layout. Each bound field is looked up by id and
 * cast, and the location and open-in-maps buttons get debounced click listeners that call the
 * fragment's handlers. unbind clears every field and both listeners, so the fragment stops holding
 * views, and a second call throws.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.location;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  private View locationButtonView;

  private View openInMapsButtonView;

  @UiThread
  public LocationFragment_ViewBinding(final LocationFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.mapProgressBar = Utils.findRequiredViewAsType(source, R.id.mapProgressBar, "field 'mapProgressBar'", ProgressBar.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.locationButton, "field 'locationButton'");
    target.locationButton = Utils.castView(view, R.id.locationButton, "field 'locationButton'", Button.class);
    // The raw view is kept so unbind can detach the listener after the fragment field has been
    // nulled.
    locationButtonView = view;
    // The debouncing listener drops a click that closely follows another, so a double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.openInMapsButton, "field 'openInMapsButton'");
    // castView fails if the view found under this id is not a ButtonWithLoading.
    target.openInMapsButton = Utils.castView(view, R.id.openInMapsButton, "field 'openInMapsButton'", ButtonWithLoading.class);
    openInMapsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenInMapsButtonClick();
      }
    });
    target.locationDialogBottom = Utils.findRequiredViewAsType(source, R.id.locationDialogBottom, "field 'locationDialogBottom'", ConstraintLayout.class);
    target.locationDetailTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'locationDetailTitle'", TextView.class);
    target.locationDetailDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'locationDetailDescription'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of acting twice.
    this.target = null;

    target.mapProgressBar = null;
    target.mapView = null;
    target.locationButton = null;
    target.openInMapsButton = null;
    target.locationDialogBottom = null;
    target.locationDetailTitle = null;
    target.locationDetailDescription = null;
    target.closeButton = null;

    // No null check is needed here because both buttons were required lookups in the constructor.
    locationButtonView.setOnClickListener(null);
    locationButtonView = null;
    openInMapsButtonView.setOnClickListener(null);
    openInMapsButtonView = null;
  }
}
