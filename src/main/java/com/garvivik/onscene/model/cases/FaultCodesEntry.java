/*
 * Wraps one FaultCodesValues record that JSON supplies under the key values; the accessors are
 * named getValues and setValues after that key.
 */
package com.garvivik.onscene.model.cases;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FaultCodesEntry {

    @SerializedName("values")
    @Expose
    private FaultCodesValues faultCodesValues;

    public FaultCodesValues getValues() {
        return faultCodesValues;
    }

    public void setValues(FaultCodesValues faultCodesValues) {
        this.faultCodesValues = faultCodesValues;
    }

}
