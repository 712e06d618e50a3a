/*
 * Links the footer holder's frame field to its view in the row layout and clears it in unbind,
 * which throws if called a second time.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class DetailsAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private DetailsAdapter.FooterViewHolder target;

  @UiThread
  public DetailsAdapter$FooterViewHolder_ViewBinding(DetailsAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    // Fails at once if the row layout has no frame view with this id.
    target.footerDetails = Utils.findRequiredViewAsType(source, R.id.footerDetails, "field 'footerDetails'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DetailsAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerDetails = null;
  }
}
