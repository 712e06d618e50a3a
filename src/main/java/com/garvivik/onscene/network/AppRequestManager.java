/*
 * Makes Glide's request manager hand out AppRequestBuilder instances and keep its default options
 * as AppRequestOptions. Every builder is created in as(), so the overloads for bitmaps, drawables
 * and loads can cast the superclass result to the narrowed type. setRequestOptions converts any
 * plain options it receives, so later option calls on the defaults keep the narrowed type as well.
 */
package com.garvivik.onscene.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

// Request manager that hands out AppRequestBuilder and applies AppRequestOptions
public class AppRequestManager extends RequestManager {

    /**
     * Takes the same arguments as Glide's RequestManager, whose lifecycle ties in-flight requests
     * to the host's start, stop and destroy.
     */
    public AppRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builders are created here as AppRequestBuilder, never via super. The casts in asBitmap,
     * asDrawable and load hold only while the superclass makes its builders through this method.
     */
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        // Each load overload goes through asDrawable and then as, so the cast to
        // AppRequestBuilder<Drawable> holds.
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable String model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Options of the narrowed type are stored as given. Any other options are applied to a
        // fresh AppRequestOptions, which copies their settings but does not store the caller's
        // object.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

}
