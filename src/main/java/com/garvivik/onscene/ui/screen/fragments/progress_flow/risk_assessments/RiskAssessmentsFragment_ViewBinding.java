/*
 * Wires RiskAssessmentsFragment to its layout for ButterKnife. The constructor finds each required
 * view by id, casts the two buttons to ButtonWithLoading, and stores them and the two text views
 * in the fragment's fields. It then attaches debouncing click listeners that call
 * onConfirmButtonClick and onTowingButtonClick. unbind reverses this, nulling the fragment's
 * fields and removing the listeners, and it may run only once per binding.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class RiskAssessmentsFragment_ViewBinding implements Unbinder {
  private RiskAssessmentsFragment target;

  /**
   * The button views are kept so unbind can detach their click listeners after the fragment's
   * fields are cleared.
   */
  private View confirmButtonView;

  private View towingButtonView;

  @UiThread
  public RiskAssessmentsFragment_ViewBinding(final RiskAssessmentsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks this id, so the layout and these
    // fields have to stay in step.
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton'");
    target.confirmButton = Utils.castView(view, R.id.confirmButton,
        "field 'confirmButton'", ButtonWithLoading.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.towingButton, "field 'towingButton'");
    target.towingButton = Utils.castView(view, R.id.towingButton,
        "field 'towingButton'", ButtonWithLoading.class);
    towingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTowingButtonClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    RiskAssessmentsFragment target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmButton = null;
    target.towingButton = null;
    target.title = null;
    target.text = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    towingButtonView.setOnClickListener(null);
    towingButtonView = null;
  }
}
