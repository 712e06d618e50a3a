/*
 * Connects the image holder's picture field to its view in the attachment row layout and clears it
 * in unbind, which throws on a second call.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class DetailsAdapter$ImagesViewHolder_ViewBinding implements Unbinder {
  private DetailsAdapter.ImagesViewHolder target;

  @UiThread
  public DetailsAdapter$ImagesViewHolder_ViewBinding(DetailsAdapter.ImagesViewHolder target,
      View source) {
    this.target = target;

    // The adapter loads each attachment into this view, so a missing id fails at bind time rather
    // than during image loading.
    target.attachmentImage = Utils.findRequiredViewAsType(source, R.id.attachmentImage, "field 'attachmentImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailsAdapter.ImagesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentImage = null;
  }
}
