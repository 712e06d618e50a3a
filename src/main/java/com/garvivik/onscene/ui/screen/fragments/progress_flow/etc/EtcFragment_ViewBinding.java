/*
 * Connects EtcFragment's annotated fields and click methods to the views of its inflated layout.
 * The constructor looks up each id, assigns the fragment field and installs debouncing click
 * listeners that call the fragment's handler methods; unbind clears those fields and listeners.
 * All seven field lookups use the required variants, so the layout must contain every id with a
 * matching type.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;

/**
 * Holds the fragment until unbind so the bindings can be cleared exactly once.
 */
public class EtcFragment_ViewBinding implements Unbinder {
  private EtcFragment target;

  /**
   * Kept only so unbind can remove the listener that was set on this view.
   */
  private View confirmButtonView;

  private View updateButtonView;

  private View repairCompletedButtonView;

  @UiThread
  public EtcFragment_ViewBinding(final EtcFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the given type, using the
    // quoted field name in the message.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.etcTimePicker, "field 'timePicker'", EstimationTimePicker.class);
    target.completedLayout = Utils.findRequiredViewAsType(source, R.id.completedLayout, "field 'completedLayout'", LinearLayout.class);
    target.completedTime = Utils.findRequiredViewAsType(source, R.id.completedTime, "field 'completedTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton'");
    target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", ButtonWithLoading.class);
    confirmButtonView = view;
    // Debouncing listener drops repeated clicks that arrive in quick succession, so one tap calls
    // onConfirmButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConfirmButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateButton, "field 'updateButton'");
    target.updateButton = Utils.castView(view, R.id.updateButton, "field 'updateButton'", ButtonWithLoading.class);
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUpdateButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairCompletedButton, "field 'repairCompletedButton'");
    target.repairCompletedButton = Utils.castView(view, R.id.repairCompletedButton, "field 'repairCompletedButton'", ButtonWithLoading.class);
    repairCompletedButtonView = view;
    // Repair button triggers the confirmation dialog path rather than posting directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRepairCompletedButtonClick();
      }
    });
    target.repairSuccess = Utils.findRequiredViewAsType(source, R.id.repairSuccess, "field 'repairSuccess'", TextView.class);
  }

  @Override
  public void unbind() {
    EtcFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.completedLayout = null;
    target.completedTime = null;
    target.confirmButton = null;
    target.updateButton = null;
    target.repairCompletedButton = null;
    target.repairSuccess = null;

    // Listeners are removed so the views stop calling into the fragment after unbind.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    repairCompletedButtonView.setOnClickListener(null);
    repairCompletedButtonView = null;
  }
}
