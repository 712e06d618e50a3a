/*
 * Binds the five views of a workshop row to the ViewHolder fields by id, failing with a
 * descriptive error if a required view is missing or has another type. unbind clears all five
 * fields again.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.CheckableImageButton;

public class WorkshopsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkshopsListAdapter.ViewHolder target;

  @UiThread
  public WorkshopsListAdapter$ViewHolder_ViewBinding(WorkshopsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item, "field 'itemLayout'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckableImageButton.class);
    target.topText = Utils.findRequiredViewAsType(source, R.id.topText, "field 'topText'", TextView.class);
    target.bottomText = Utils.findRequiredViewAsType(source, R.id.bottomText, "field 'bottomText'", TextView.class);
    target.favourite = Utils.findRequiredViewAsType(source, R.id.favourite, "field 'favourite'", CheckableImageButton.class);
  }

  @Override
  public void unbind() {
    WorkshopsListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.checkbox = null;
    target.topText = null;
    target.bottomText = null;
    target.favourite = null;
  }
}
