/*
 * Connects the menu row holder's text and icon fields to their views in the menu row layout and
 * clears both in unbind, which throws on a second call.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class DetailsAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private DetailsAdapter.MenuViewHolder target;

  @UiThread
  public DetailsAdapter$MenuViewHolder_ViewBinding(DetailsAdapter.MenuViewHolder target,
      View source) {
    this.target = target;

    // Both lookups fail at once if the layout lacks the id or holds another view type.
    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.itemIcon, "field 'itemIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailsAdapter.MenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
    target.itemIcon = null;
  }
}
