/*
 * Binds the five views of an archived-case row to the holder's fields and clears them again. The
 * constructor looks up each view by id in the row's root and fails if one is missing or of the
 * wrong type. unbind nulls the fields and the stored holder, so a second unbind throws because the
 * holder is already gone.
 */
package com.garvivik.onscene.ui.screen.fragments.archive;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class ArchiveListAdapter$ViewHolderCase_ViewBinding implements Unbinder {

  private ArchiveListAdapter.ViewHolderCase target;

  @UiThread
  public ArchiveListAdapter$ViewHolderCase_ViewBinding(ArchiveListAdapter.ViewHolderCase holder, View source) {
    super();
    this.target = holder;
    // The string names the field in the error raised when the id is missing from the layout or
    // belongs to another view type.
    holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.descriptionFirst = Utils.findRequiredViewAsType(source, R.id.descriptionFirst, "field 'descriptionFirst'", TextView.class);
    holder.descriptionSecond = Utils.findRequiredViewAsType(source, R.id.descriptionSecond, "field 'descriptionSecond'", TextView.class);
  }

  @CallSuper
  public void unbind() {
    ArchiveListAdapter.ViewHolderCase holder = this.target;
    if(holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    else {
      this.target = null;
      holder.layout = null;
      holder.icon = null;
      holder.title = null;
      holder.descriptionFirst = null;
      holder.descriptionSecond = null;
    }
  }
}
