/*
 * Wires AutomaticEtaFragment to its layout for ButterKnife. The constructor looks up every
 * required view by id and assigns the three EtaCircleButton buttons, the EtaArriveBar, the
 * ConstraintLayout and the text views to the fragment's fields. It gives each button a debouncing
 * click listener that calls the matching fragment handler. unbind nulls those fields, removes the
 * listeners, and throws if called a second time.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.EtaArriveBar;
import com.garvivik.onscene.ui.widget.EtaCircleButton;

public class AutomaticEtaFragment_ViewBinding implements Unbinder {
  private AutomaticEtaFragment target;

  /**
   * The three button views are held separately so unbind can still clear their listeners after the
   * fragment's fields are nulled.
   */
  private View arrivedButtonView;

  private View mapsButtonView;

  private View riskAssessmentButtonView;

  @UiThread
  public AutomaticEtaFragment_ViewBinding(final AutomaticEtaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and castView throws if the
    // view is not an EtaCircleButton, so a layout change that renames or retypes a button fails
    // here at bind time.
    view = Utils.findRequiredView(source, R.id.arrivedButton, "field 'arrivedButton'");
    target.arrivedButton = Utils.castView(view, R.id.arrivedButton,
        "field 'arrivedButton'", EtaCircleButton.class);
    arrivedButtonView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one already handled, so
    // a rapid double tap calls onArrivedButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onArrivedButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mapsButton, "field 'mapsButton'");
    target.mapsButton = Utils.castView(view, R.id.mapsButton, "field 'mapsButton'", EtaCircleButton.class);
    mapsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapsButtonClick();
      }
    });
    // riskAssessmentButton is wired to onRiskAssessmentButtonClick, which opens the
    // risk-assessment screen.
    view = Utils.findRequiredView(source, R.id.riskAssessmentButton, "field 'riskAssessmentButton'");
    target.riskAssessmentButton = Utils.castView(view, R.id.riskAssessmentButton,
        "field 'riskAssessmentButton'", EtaCircleButton.class);
    riskAssessmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRiskAssessmentButtonClick();
      }
    });
    // The remaining views have no click handlers and are found and cast in one step with
    // findRequiredViewAsType.
    target.caseTitle = Utils.findRequiredViewAsType(source, R.id.caseTitle, "field 'caseTitle'", TextView.class);
    target.caseField = Utils.findRequiredViewAsType(source, R.id.caseField, "field 'caseField'", TextView.class);
    target.arriveBar = Utils.findRequiredViewAsType(source, R.id.arriveBar, "field 'arriveBar'", EtaArriveBar.class);
    target.etaTimeField = Utils.findRequiredViewAsType(source, R.id.etaTimeField, "field 'etaTimeField'", TextView.class);
    target.etaTitle = Utils.findRequiredViewAsType(source, R.id.etaTitle, "field 'etaTitle'", TextView.class);
    target.timeToArrive = Utils.findRequiredViewAsType(source, R.id.timeToArrive, "field 'timeToArrive'", TextView.class);
    target.arrivedTitle = Utils.findRequiredViewAsType(source, R.id.arrivedTitle, "field 'arrivedTitle'", TextView.class);
    target.arrivedLayout = Utils.findRequiredViewAsType(source, R.id.arrivedLayout, "field 'arrivedLayout'", ConstraintLayout.class);
    target.arrivedTime = Utils.findRequiredViewAsType(source, R.id.arrivedTime, "field 'arrivedTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AutomaticEtaFragment target = this.target;
    // Clearing target first marks the binding as used, so any later unbind fails here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that runs sees null in each of these view fields.
    target.arrivedButton = null;
    target.mapsButton = null;
    target.riskAssessmentButton = null;
    target.caseTitle = null;
    target.caseField = null;
    target.arriveBar = null;
    target.etaTimeField = null;
    target.etaTitle = null;
    target.timeToArrive = null;
    target.arrivedTitle = null;
    target.arrivedLayout = null;
    target.arrivedTime = null;

    // Listeners are removed from the stored views, not from the fragment fields, which were nulled
    // just above.
    arrivedButtonView.setOnClickListener(null);
    arrivedButtonView = null;
    mapsButtonView.setOnClickListener(null);
    mapsButtonView = null;
    riskAssessmentButtonView.setOnClickListener(null);
    riskAssessmentButtonView = null;
  }
}
