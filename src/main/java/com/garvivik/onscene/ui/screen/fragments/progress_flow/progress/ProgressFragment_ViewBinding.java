/*
 * Binds the RecyclerView with ID progressCaseRecycler into ProgressFragment.progressRecycler and
 * clears it on unbind. The lookup throws if the layout lacks that ID or the view is not a
 * RecyclerView. A second unbind throws because the target is already cleared.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ProgressFragment_ViewBinding implements Unbinder {
  private ProgressFragment target;

  @UiThread
  public ProgressFragment_ViewBinding(ProgressFragment target, View source) {
    this.target = target;

    target.progressRecycler = Utils.findRequiredViewAsType(source, R.id.progressCaseRecycler, "field 'progressRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressRecycler = null;
  }
}
