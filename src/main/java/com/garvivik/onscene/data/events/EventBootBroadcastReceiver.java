/*
 * On any broadcast it receives, logs the call stack and asks EventManager to start the event sync
 * service if events are pending.
 */
package com.garvivik.onscene.data.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvivik.onscene.utils.CrashlyticsLogger;

public class EventBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        CrashlyticsLogger.logStackTrace();
        EventManager.getInstance().startSyncIfNeeded();
    }
}
