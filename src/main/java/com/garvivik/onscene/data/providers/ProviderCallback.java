package com.garvivik.onscene.data.providers;

/**
 * onCached may be followed by onPending, then onResult or onError.
 */
public interface ProviderCallback {

    void onResult(final Object result);

    void onError(final String message);

    // Returns the cached result
    void onCached(final Object result);

    void onPending(final Object result);

}
