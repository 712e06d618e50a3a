/*
 * Callback pair for HttpFetcher: the body on success, the exception otherwise.
 */
package app.network;

public interface ResponseListener{

    void onResponse(String response);

    void onError(Throwable t);
}
