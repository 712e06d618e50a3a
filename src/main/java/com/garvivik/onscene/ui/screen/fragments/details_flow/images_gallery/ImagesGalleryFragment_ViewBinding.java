/*
 * Connects an ImagesGalleryFragment to its inflated view. The constructor assigns the required
 * pager field and, if the layout has a close view, routes its debounced clicks to onCloseClick.
 * unbind reverses both and may run only once.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ScalableImageViewPager;

public class ImagesGalleryFragment_ViewBinding implements Unbinder {
  private ImagesGalleryFragment target;

  private View galleryCloseView;

  @UiThread
  public ImagesGalleryFragment_ViewBinding(final ImagesGalleryFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a ScalableImageViewPager.
    target.galleryViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'galleryViewPager'", ScalableImageViewPager.class);
    View view;
    // The close button is optional in the layout
    view = source.findViewById(R.id.galleryClose);
    if (view != null) {
      galleryCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCloseClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesGalleryFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryViewPager = null;
    // The null check matches the optional lookup in the constructor.
    if (galleryCloseView != null) {
      galleryCloseView.setOnClickListener(null);
      galleryCloseView = null;
    }
  }
}
