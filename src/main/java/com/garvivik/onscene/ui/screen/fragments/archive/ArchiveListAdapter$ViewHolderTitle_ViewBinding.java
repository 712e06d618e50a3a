/*
 * Binds the header row's container and title to the holder, finding both by id in the row's root
 * view. The lookup fails if either view is missing or of another type. unbind releases both fields
 * and the holder, and throws on a second call because the holder reference is already null.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ArchiveListAdapter$ViewHolderTitle_ViewBinding implements Unbinder {

  private ArchiveListAdapter.ViewHolderTitle target;

  @UiThread
  public ArchiveListAdapter$ViewHolderTitle_ViewBinding(ArchiveListAdapter.ViewHolderTitle holder, View source) {
    super();
    this.target = holder;
    holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @CallSuper
  public void unbind() {
    ArchiveListAdapter.ViewHolderTitle holder = this.target;
    if(holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    else {
      this.target = null;
      holder.layout = null;
      holder.title = null;
    }
  }
}
