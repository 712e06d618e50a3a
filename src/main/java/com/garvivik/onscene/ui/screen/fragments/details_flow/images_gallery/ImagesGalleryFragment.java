/*
 * Dialog fragment that binds its views with ButterKnife and fills a ScalableImageViewPager with a
 * GalleryPagerAdapter over the URL array. It then jumps to the requested page, and the close
 * button dismisses it.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ScalableImageViewPager;

/**
 * Overlay with the case images, opened at the given page. Reads the arguments "imageURLs" and
 * "position" that DetailsPresenter.openImageGallery puts in the bundle.
 */
public class ImagesGalleryFragment extends DialogFragment {

    @BindView(R.id.galleryViewPager)
    ScalableImageViewPager galleryViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images_gallery, container, false);
        ButterKnife.bind(this, view);
        Bundle data = getArguments();
        // Without arguments the adapter gets a null array.
        galleryViewPager.setAdapter(new GalleryPagerAdapter(data != null ? data.getStringArray("imageURLs") : null));
        // Bundle.getInt gives 0 when position is missing, so a bundle with URLs but no position
        // also opens the first page.
        galleryViewPager.setCurrentItem(data != null ? data.getInt("position") : 0);
        return view;
    }

    @Optional
    @OnClick(R.id.galleryClose)
    void onCloseClick() {
        dismiss();
    }
}
