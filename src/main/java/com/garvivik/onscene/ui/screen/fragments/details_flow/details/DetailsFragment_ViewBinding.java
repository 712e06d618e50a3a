/*
 * Binds the fragment's list and accept button fields to views in the inflated layout and wires the
 * button's click to onAcceptCaseButtonClick through a ButterKnife debouncing listener, which drops
 * rapid repeat clicks; unbind clears the fields and the listener again.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class DetailsFragment_ViewBinding implements Unbinder {
  private DetailsFragment target;

  private View acceptCaseView;

  @UiThread
  public DetailsFragment_ViewBinding(final DetailsFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the field when the id is missing from the layout.
    target.detailsList = Utils.findRequiredViewAsType(source, R.id.detailsList, "field 'detailsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.acceptCaseButton, "field 'acceptCaseButton'");
    target.acceptCaseButton = Utils.castView(view, R.id.acceptCaseButton, "field 'acceptCaseButton'", ButtonWithLoading.class);
    // Kept so unbind can remove the click listener from the same view.
    acceptCaseView = view;
    acceptCaseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptCaseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsList = null;
    target.acceptCaseButton = null;

    acceptCaseView.setOnClickListener(null);
    acceptCaseView = null;
  }
}
