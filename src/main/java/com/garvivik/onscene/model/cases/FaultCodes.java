/*
 * Holds the array of fault-code entries; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.garvivik.onscene.model.cases;

import androidx.annotation.Keep;

@Keep
public class FaultCodes {
    private FaultCodesEntry[] entries;

    public FaultCodesEntry[] getEntries() {
        return entries;
    }

    public void setEntries(FaultCodesEntry[] entries) {
        this.entries = entries;
    }
}
