package com.garvivik.onscene.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

// Request builder whose chained calls keep returning this type
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.h<TranscodeType> implements Cloneable {

    /**
     * This is package-private, so only code in this package, such as AppRequestManager, creates
     * these builders.
     */
    AppRequestBuilder(@NonNull com.bumptech.glide.c_2 glide, @NonNull i requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override only narrows the return type so that chains stay AppRequestBuilder. The casts
     * assume the superclass returns this builder or one of the same class.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> j0(@Nullable com.bumptech.glide.request.d_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.j0(listener);
    }

    /**
     * Accepts options of any type, and the builder type is kept.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> b(@NonNull com.bumptech.glide.request.a<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> e() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * The cast holds for copies only because super.clone() keeps the runtime class, as
     * Object.clone does.
     */
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> g(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> h(@NonNull com.bumptech.glide.load.engine.h strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> i() {
        return (AppRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> j(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.j(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    /**
     * Takes the same listener type as j0, and both accept null.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> w0(@Nullable com.bumptech.glide.request.d_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.w0(listener);
    }

    /**
     * The model setters below differ only in model type: Uri, resource id, any Object, or String.
     * Each accepts null.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> x0(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.x0(uri);
    }

    /**
     * The id may name a drawable or a raw resource.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> y0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.y0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> z0(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.z0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> A0(@Nullable String model) {
        return (AppRequestBuilder<TranscodeType>) super.A0(model);
    }

    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> U(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.U(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> V(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.V(priority);
    }

    /**
     * Y ties the option to its value type, so a mismatched value fails at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestBuilder<TranscodeType> a0(@NonNull com.bumptech.glide.load.d_2<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.a0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> b0(@NonNull com.bumptech.glide.load.c_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.b0(key);
    }

    /**
     * fraction must lie between 0.0 and 1.0.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> c0(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        return (AppRequestBuilder<TranscodeType>) super.c0(fraction);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> d0(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.d0(enabled);
    }

    /**
     * Only Bitmap transformations are accepted here.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> e0(@NonNull com.bumptech.glide.load.h<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.e0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> i0(boolean enabled) {
        return (AppRequestBuilder<TranscodeType>) super.i0(enabled);
    }

}
