/*
 * Binds the single text view of the empty-list row to its holder and clears it on unbind. The
 * lookup fails when the id is missing or is not a TextView. unbind may run once; a second call
 * throws because the stored holder is then null.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ArchiveListAdapter$ViewHolderEmpty_ViewBinding implements Unbinder {

  private ArchiveListAdapter.ViewHolderEmpty target;

  @UiThread
  public ArchiveListAdapter$ViewHolderEmpty_ViewBinding(ArchiveListAdapter.ViewHolderEmpty holder, View source) {
    super();
    this.target = holder;
    holder.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @CallSuper
  public void unbind() {
    ArchiveListAdapter.ViewHolderEmpty holder = this.target;
    if(holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    else {
      this.target = null;
      holder.text = null;
    }
  }
}
