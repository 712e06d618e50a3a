/*
 * Whenever a received broadcast finds a network available, this calls startEventService(true) on
 * the event manager; with no network it only logs the stack trace.
 */
package com.garvivik.onscene.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        CrashlyticsLogger.logStackTrace();
        if (NetworkUtils.isNetworkAvailable()) {
            EventManager.getInstance().startEventService(true);
        }
    }
}
