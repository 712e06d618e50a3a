/*
 * Supplies one ViewPager page per image URL. Each page inflates a gallery item layout, starts an
 * asynchronous Glide load of its URL into a ScalableImageView, and hides the page's progress bar
 * once the load succeeds or fails. The page object handed back to the pager is the inflated view
 * itself. That is why isViewFromObject compares by identity and destroyItem can cast the object to
 * a View. A null URL array gives a pager with no pages.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.ui.widget.ScalableImageView;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference and may be null; getCount and instantiateItem both treat null as an empty
     * gallery.
     */
    private String[] imageUrls;

    GalleryPagerAdapter(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is attached explicitly with addView
        // before it is returned.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_fragment_image_gallery_item, container, false);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        ScalableImageView imageView = view.findViewById(R.id.imageViewItem);
        // The bounds check turns an out-of-range position into null. For example, position 3 with
        // three URLs starts no load, so no listener ever hides that page's progress bar.
        final String imageUrl = imageUrls != null && imageUrls.length > position ? imageUrls[position] : null;
        CrashlyticsLogger.logValue("imageUrl=" + imageUrl);
        if (imageUrl != null) {
            // Hide the progress bar once loading finishes, successfully or not
            Glide.with(App.getInstance().getApplicationContext())
                    .load(imageUrl)
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            CrashlyticsLogger.logValue(e != null ? e.getMessage() : null);
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            CrashlyticsLogger.logValue(dataSource + ", " + model);
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide set the drawable into the image view
                            // itself.
                            return false;
                        }
                    })
                    .into(imageView);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
