/*
 * Binds the four views of one progress row into a ProgressAdapter.ProgressViewHolder and clears
 * them again. The constructor looks up each view in source by its resource ID and casts it to the
 * declared type. unbind nulls the same fields and can run only once: it clears the target first,
 * so a second call throws.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ProgressAdapter$ProgressViewHolder_ViewBinding implements Unbinder {
  private ProgressAdapter.ProgressViewHolder target;

  @UiThread
  public ProgressAdapter$ProgressViewHolder_ViewBinding(ProgressAdapter.ProgressViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the ID or the view has a different
    // type, so the layout must hold all four IDs.
    target.progressMarker = Utils.findRequiredViewAsType(source, R.id.progressMarker, "field 'progressMarker'", ImageView.class);
    target.progressTitle = Utils.findRequiredViewAsType(source, R.id.progressTitle, "field 'progressTitle'", TextView.class);
    target.progressOffline = Utils.findRequiredViewAsType(source, R.id.progressOffline, "field 'progressOffline'", ImageView.class);
    target.progressTime = Utils.findRequiredViewAsType(source, R.id.progressTime, "field 'progressTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressAdapter.ProgressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressMarker = null;
    target.progressTitle = null;
    target.progressOffline = null;
    target.progressTime = null;
  }
}
