/*
 * Callback contract through which providers report cached, pending, fresh or failed results of
 * type T.
 */
package com.garvivik.onscene.data.providers;

public interface ProviderCallback<T> {

    void onResult(final T result);

    void onError(final String message);

    // Returns the cached result
    void onCached(final T result);

    void onPending(final T result);

}
