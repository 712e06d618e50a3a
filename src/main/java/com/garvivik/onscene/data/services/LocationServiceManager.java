/*
 * Singleton entry point for LocationService. Callers register a LocationCallback under a type key,
 * and the manager starts the service with the case id and type as intent extras. The service reads
 * the same listener map through getListeners, so both work on one shared map. The last intent is
 * kept so stopListening can stop the service.
 */
package com.garvivik.onscene.data.services;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.garvivik.onscene.app.App;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.concurrent.ConcurrentHashMap;

public class LocationServiceManager {

    private static LocationServiceManager instance;
    private volatile Intent intent;
    /**
     * These type values double as map keys: a periodic listener triggers arrival checks, and a
     * one-time listener is dropped after its first fix.
     */
    static final String LOCATION_PERIODICALLY = "periodical";
    static final String LOCATION_ONE_TIME = "once";
    static final String KEY_ID = "id";
    static final String KEY_TYPE = "type";

    private volatile ConcurrentHashMap<String, LocationCallback> listeners;

    private LocationServiceManager() {
        listeners = new ConcurrentHashMap<>();
    }

    public static LocationServiceManager getInstance() {
        if (instance == null) {
            instance = new LocationServiceManager();
        }
        return instance;
    }

    /**
     * On Android O and later the service is started in the foreground, and
     * LocationService.onCreate calls startForeground.
     */
    private synchronized void startServiceIntent(String caseId, String type) {
        intent = new Intent(App.getInstance().getApplicationContext(), LocationService.class);
        intent.putExtra(KEY_ID, caseId);
        intent.putExtra(KEY_TYPE, type);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CrashlyticsLogger.logValue("startForegroundService");
            App.getInstance().getApplicationContext().startForegroundService(intent);
        } else {
            CrashlyticsLogger.logValue("startService");
            App.getInstance().getApplicationContext().startService(intent);
        }
    }

    ConcurrentHashMap<String, LocationCallback> getListeners() {
        return listeners;
    }

    public boolean hasLocationPermission() {
        boolean result = ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        CrashlyticsLogger.logValue(result);
        return result;
    }

    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean result = false;
        if (manager != null) {
            result = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        CrashlyticsLogger.logValue(result);
        return result;
    }

    public synchronized void startListening(String caseId, String type, LocationCallback listener) {
        CrashlyticsLogger.logValue("id=" + caseId + ", type=" + type + ", listener=" + listener);
        // Keyed by type, so a new listener of the same type replaces the earlier one.
        listeners.put(type, listener);
        startServiceIntent(caseId, type);
    }

    public synchronized void stopListening() {
        CrashlyticsLogger.logStackTrace();
        // Does nothing if startListening was never called. Registered listeners stay in the map.
        if (intent != null) {
            App.getInstance().getApplicationContext().stopService(intent);
        }
    }

}
