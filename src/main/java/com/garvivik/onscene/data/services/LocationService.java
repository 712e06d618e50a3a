/*
 * Runs as a foreground service on Android O and later, requests GPS and network location updates,
 * and fans each fix out to the LocationCallback map owned by LocationServiceManager. Entries are
 * keyed by type: a one-time entry is removed after its first fix, while a periodic entry runs
 * arrival checks against the target case. An arrival posts an event through EventManager and tells
 * every listener the updated case. The service stops itself once no listeners remain. It also
 * registers a receiver that stops the service when GPS is switched off.
 */
package com.garvivik.onscene.data.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationService extends Service {

    private volatile LocationManager locationManager;
    private volatile LocationListener locationListener;
    /**
     * Shared with LocationServiceManager. It is assigned in onStartCommand and stays null until
     * the first start command.
     */
    private volatile ConcurrentHashMap<String, LocationCallback> listeners;
    /**
     * Case whose coordinates are checked for arrival. Start commands without an id extra keep the
     * previous target.
     */
    private Case targetCase;
    /**
     * Time of the last fix within 150 m, or 0 after a fix outside that radius.
     */
    private long lastArrivalTime;

    /**
     * Arrival needs two fixes within 150 m of the case, more than 8000 ms apart. For example,
     * fixes at t=0 and t=10000, both 100 m away, post POST_MA on the second. Every in-range fix
     * resets lastArrivalTime, so later spaced fixes post again. Leaving the radius resets the
     * timer and may stop the service.
     */
    private synchronized void checkArrival(Location current) {
        if (targetCase != null) {
            // The provider string does not matter here; this Location only carries coordinates for
            // distanceTo.
            Location target = new Location("");
            target.setLongitude(targetCase.getLongitude());
            target.setLatitude(targetCase.getLatitude());
            float distance = current.distanceTo(target);
            CrashlyticsLogger.logValue("distance=" + distance + ", current=" + current + ", target=" + target);
            if (distance <= 150) {
                long delta = System.currentTimeMillis() - lastArrivalTime;
                if (delta > 8000 && lastArrivalTime > 0) {
                    CrashlyticsLogger.logValue("arrived twice in 10000ms");
                    postArrival(targetCase.getEntryId(), Event.Code.POST_MA);
                }
                CrashlyticsLogger.logValue("arrived one time");
                lastArrivalTime = System.currentTimeMillis();
            } else {
                lastArrivalTime = 0;
                stopIfIdle();
            }
        }
    }

    /**
     * Removes the one-time listener, then stops updates and the service once the map is empty, so
     * a periodic listener keeps the service alive.
     */
    private synchronized void stopIfIdle() {
        for (Iterator<Map.Entry<String, LocationCallback>> keyIterator = listeners.entrySet().iterator(); keyIterator.hasNext(); ) {
            Map.Entry<String, LocationCallback> entry = keyIterator.next();
            if (LocationServiceManager.LOCATION_ONE_TIME.equals(entry.getKey())) {
                keyIterator.remove();
            }
        }
        if (listeners.size() == 0 && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            stopSelf();
        }
    }

    /**
     * Posts one event for the case. When the result is a Case, every registered listener is told
     * of the arrival, and then the idle check runs.
     */
    private void postArrival(String id, Event.Code arrivalCode) {
        CrashlyticsLogger.logStackTrace();
        Event arrival = new Event(id, arrivalCode);
        List<Event> events = new ArrayList<>();
        events.add(arrival);
        EventManager.getInstance().postEvents(id, events, new ProviderCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object payload) {
                CrashlyticsLogger.logStackTrace();
                if (payload instanceof Case) {
                    for (String key : listeners.keySet()) {
                        LocationCallback callback = listeners.get(key);
                        if (callback != null) {
                            callback.onCaseArrived((Case)payload);
                        }
                    }
                }
                stopIfIdle();
            }

            @Override
            public void onCached(Object payload) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object payload) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        CrashlyticsLogger.logStackTrace();
        return null;
    }

    @Override
    public void onCreate() {
        CrashlyticsLogger.logStackTrace();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = ResourceUtils.getString(R.string.app_name) + "." + LocationService.class;
            String channelName = ResourceUtils.getString(R.string.app_name);
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                Notification notification = notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_mylocation).setContentTitle("").setContentText("").build();
                // startForeground with id 1 keeps a service started through startForegroundService
                // running, here with an empty title and text.
                startForeground(1, notification);
            }
        }
        locationManager = (LocationManager) App.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Created once per instance; onDestroy sets it back to null.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    // Every listener gets the fix. The periodic key runs the arrival check, while
                    // any other key calls stopIfIdle, which removes the one-time entry.
                    for (Map.Entry<String, LocationCallback> entry : listeners.entrySet()) {
                        entry.getValue().onLocationChanged(location);
                        if (LocationServiceManager.LOCATION_PERIODICALLY.equals(entry.getKey())) {
                            checkArrival(location);
                        } else {
                            stopIfIdle();
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        // Each onCreate registers a new ProviderChangeReceiver, which stops this service when GPS
        // is switched off.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        ProviderChangeReceiver receiver = new ProviderChangeReceiver();
        CrashlyticsLogger.logValue("registerReceiver " + receiver);
        App.getInstance().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        CrashlyticsLogger.logStackTrace();
        // Null check needed because stopIfIdle may already have removed updates.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashlyticsLogger.logStackTrace();
        super.onStartCommand(intent, flags, startId);
        String caseId = null;
        if (intent != null && intent.getExtras() != null) {
            caseId = intent.getExtras().getString(LocationServiceManager.KEY_ID, null);
            if (caseId != null) {
                targetCase = CaseProvider.getInstance().findCaseByEntryId(caseId);
            }
        }
        // Defaults to one-time when there are no extras or no type key. It is only logged here,
        // because listeners are chosen by their map key.
        String type = LocationServiceManager.LOCATION_ONE_TIME;
        if (intent != null && intent.getExtras() != null) {
            type = intent.getExtras().getString(LocationServiceManager.KEY_TYPE, LocationServiceManager.LOCATION_ONE_TIME);
        }
        // Both GPS and network updates go to the same listener every 10000 ms with no minimum
        // distance. Each is requested only if its permission is granted, and failures are logged
        // rather than thrown.
        try {
            if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0.0f, locationListener);
            }
        } catch (Exception ex) {
            CrashlyticsLogger.logException(ex);
        }

        try {
            if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0.0f, locationListener);
            }
        } catch (Exception ex) {
            CrashlyticsLogger.logException(ex);
        }

        listeners = LocationServiceManager.getInstance().getListeners();
        CrashlyticsLogger.logValue("id=" + caseId + ", type=" + type + ", size=" + listeners.size());
        // START_STICKY lets the system recreate the service after it is killed. The next
        // onStartCommand may then get a null intent, which the checks above handle with the
        // one-time default.
        return START_STICKY;
    }

}
