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

import com.bumptech.glide.i;
import com.bumptech.glide.m.l;
import com.bumptech.glide.m.q;

// Request manager that hands out AppRequestBuilder and applies AppRequestOptions
public class AppRequestManager extends i {

    public AppRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull l lifecycle,
                             @NonNull q treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builders are created here as AppRequestBuilder, never via super. The casts in j, k, p, q and
     * r hold only while the superclass makes its builders through this method.
     */
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(h_2, this, resourceClass, i);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Bitmap> j() {
        return (AppRequestBuilder<Bitmap>) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> p(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) super.p(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> q(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.q(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> r(@Nullable String model) {
        return (AppRequestBuilder<Drawable>) super.r(model);
    }

    /**
     * Plain options are copied into a new AppRequestOptions, so the superclass only receives that
     * type. An AppRequestOptions is passed on as is, not copied.
     */
    @Override
    protected void w(@NonNull com.bumptech.glide.request.e_2 options) {
        if (options instanceof AppRequestOptions) {
            super.w(options);
        } else {
            super.w(new AppRequestOptions().b(options));
        }
    }

}
