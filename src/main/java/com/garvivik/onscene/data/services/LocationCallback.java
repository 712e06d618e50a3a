/*
 * Lets the location service report a case arrival and each location update.
 */
package com.garvivik.onscene.data.services;

import android.location.Location;

import com.garvivik.onscene.model.cases.Case;

public interface LocationCallback {
    void onCaseArrived(Case arrivedCase);
    void onLocationChanged(Location location);
}
