package com.garvivik.onscene.network;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

// Request options whose chained calls keep returning this type
public final class AppRequestOptions extends com.bumptech.glide.request.e_2 implements Cloneable {

    /**
     * Each override only narrows the return type so that chains stay AppRequestOptions. Every cast
     * assumes the superclass returns this object or one of the same class.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b0(@NonNull com.bumptech.glide.load.c_2 key) {
        return (AppRequestOptions) super.b0(key);
    }

    /**
     * fraction must lie between 0.0 and 1.0.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions c0(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        return (AppRequestOptions) super.c0(fraction);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions d0(boolean enabled) {
        return (AppRequestOptions) super.d0(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions e0(@NonNull com.bumptech.glide.load.h<Bitmap> transformation) {
        return (AppRequestOptions) super.e0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions i0(boolean enabled) {
        return (AppRequestOptions) super.i0(enabled);
    }

    /**
     * Accepts options of any type, and the result is still this type.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b(@NonNull com.bumptech.glide.request.a<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    @NonNull
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * The cast holds for copies only because super.clone() keeps the runtime class, as
     * Object.clone does.
     */
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions g(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.g(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions h(@NonNull com.bumptech.glide.load.engine.h strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions j(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.j(strategy);
    }

    @Override
    @NonNull
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions U(int width, int height) {
        return (AppRequestOptions) super.U(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions V(@NonNull Priority priority) {
        return (AppRequestOptions) super.V(priority);
    }

    /**
     * Y ties the option to its value type, so a mismatched value fails at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions a0(@NonNull com.bumptech.glide.load.d_2<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.a0(option, value);
    }

}
