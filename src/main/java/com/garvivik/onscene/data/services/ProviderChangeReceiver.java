/*
 * Reacts to location provider changes. When the GPS provider is off, or no location manager is
 * available, it stops the location service, unregisters itself, and leaves the automatic case
 * progress screen if that screen is current.
 */
package com.garvivik.onscene.data.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.garvivik.onscene.app.App;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import app.navigation.FragmentNavigator;

public class ProviderChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && intent.getAction() != null) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    LocationServiceManager.getInstance().stopListening();
                    CrashlyticsLogger.logValue("unregisterReceiver " + this);
                    // After this call the instance gets no further broadcasts; LocationService
                    // registers a fresh one in each onCreate.
                    App.getInstance().unregisterReceiver(this);
                    if ("CASE_PROGRESS_START_AUTOMATIC".equals(FragmentNavigator.getInstance().getCurrentTag())) {
                        FragmentNavigator.getInstance().goBack();
                    }
                }
            }
        }
    }
}
