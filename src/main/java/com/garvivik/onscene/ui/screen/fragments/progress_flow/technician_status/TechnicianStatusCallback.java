/*
 * Result of an operation: success, or failure with a message to show.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

public interface TechnicianStatusCallback {

    void onSuccess();

    void onError(String errorMessage);
}
