/*
 * Gson model of the backend's error body, read through getErrorMessage.
 */
package com.garvivik.onscene.network.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a refused backend call.
 */
public class ErrorResponse {

    @Expose
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // A message boom prints as {"boom"}, and a missing one prints as {"null"}.
        return "{\"" + errorMessage + "\"}";
    }
}
