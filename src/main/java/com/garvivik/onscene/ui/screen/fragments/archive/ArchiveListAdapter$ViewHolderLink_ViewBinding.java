/*
 * Binds the load-more row's container, title and progress bar to its holder. Each view is required
 * by id and type, so a layout that lacks one fails at bind time. unbind nulls the three fields and
 * the holder reference. Calling unbind again throws, because the cleared holder serves as the
 * guard.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ArchiveListAdapter$ViewHolderLink_ViewBinding implements Unbinder {

  private ArchiveListAdapter.ViewHolderLink target;

  @UiThread
  public ArchiveListAdapter$ViewHolderLink_ViewBinding(ArchiveListAdapter.ViewHolderLink holder, View source) {
    super();
    this.target = holder;
    holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @CallSuper
  public void unbind() {
    ArchiveListAdapter.ViewHolderLink holder = this.target;
    if(holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    else {
      this.target = null;
      holder.layout = null;
      holder.title = null;
      holder.progressBar = null;
    }
  }
}
