/*
 * Reports the outcome of a login: success, or failure with a message.
 */
package app.storage;

public interface LoginCallback {
    void onSuccess();

    void onFailure(String errorMessage);
}
