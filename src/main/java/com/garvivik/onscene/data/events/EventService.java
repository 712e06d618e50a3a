/*
 * Foreground service that retries posting pending case events on a single-thread scheduler. Each
 * start command reloads cases and rebuilds pendingEventHashes, which maps an entryId to a hash of
 * its offline events. A changed hash or a forced restart resets the retry count and schedules
 * retryPosting. retryPosting posts one EventPostTask per pending case to the main thread and
 * reschedules itself with growing delays, EventPostCallback shrinks the map as cases are
 * confirmed, and stopSync ends it all.
 */
package com.garvivik.onscene.data.events;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ListFilter;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; EventManager reads it to decide whether to send
     * another start command.
     */
    private static boolean running;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;
    /**
     * Static and volatile so EventPostCallback can read it; onStartCommand replaces the whole map
     * rather than editing it.
     */
    static volatile ConcurrentHashMap<String, Integer> pendingEventHashes;
    private Runnable retryRunnable;
    /**
     * Counts retryPosting runs since the last scheduleNextRun or stopSync, and selects both the
     * delay and the stop point.
     */
    private int retryCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        CrashlyticsLogger.logStackTrace();
        return null;
    }

    @Override
    public synchronized void onCreate() {
        running = true;
        CrashlyticsLogger.logStackTrace();

        // The channel id joins the app name with the class's toString, and 2 is the notification
        // id given to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = ResourceUtils.getString(R.string.app_name) + "." + EventService.class;
            NotificationChannel channel = new NotificationChannel(channelId, ResourceUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(android.R.drawable.stat_notify_sync)
                        .setContentTitle("")
                        .setContentText("")
                        .build();

                startForeground(2, notification);
            }
        }

        scheduler = Executors.newSingleThreadScheduledExecutor();
        pendingEventHashes = new ConcurrentHashMap<>();
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                EventService.this.retryPosting();
            }
        };
    }

    @Override
    public void onDestroy() {

        CrashlyticsLogger.logStackTrace();
        running = false;
        super.onDestroy();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which counts as no
        // forced restart.
        boolean forceRestart = intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("FORCE_RESTART", false);
        CrashlyticsLogger.logValue("startId=" + startId + ", forceRestart=" + forceRestart);

        CaseProvider.getInstance().loadCases(new ProviderCallback() {
            @Override
            public void onCached(Object object) {

                ConcurrentHashMap<String, Integer> pendingEventHashesFiltered = new ConcurrentHashMap<>();
                boolean somethingChanged = false;
                List<Case> cases = ListFilter.filterByType(object, Case.class);
                if (cases != null && !cases.isEmpty()) {

                    for (Case c : cases) {
                        if (c != null && c.isHaveUnsynchronizedOfflineEvents()) {
                            pendingEventHashesFiltered.put(c.getEntryId(), c.getOfflineEventsForPostingHashcode());
                        }
                    }
                }

                // A case counts as changed only when its new hash differs from the old one, with a
                // missing old entry taken as 0; cases that left the set do not count. Old {A:5}
                // and new {A:5, B:7} is a change, while old {A:5, B:7} and new {A:5} is not, so
                // nothing is rescheduled.
                for (String entryId : pendingEventHashesFiltered.keySet()) {
                    Integer oldHashcode = pendingEventHashes.get(entryId) != null ? pendingEventHashes.get(entryId) : 0;
                    Integer newHashCode = pendingEventHashesFiltered.get(entryId) != null ? pendingEventHashesFiltered.get(entryId) : 0;
                    if (oldHashcode.intValue() != newHashCode.intValue()) {
                        somethingChanged = true;
                    }
                }
                pendingEventHashes = pendingEventHashesFiltered;

                if (pendingEventHashes == null || pendingEventHashes.isEmpty()) {

                    stopSync();
                    return;
                }

                if (forceRestart || somethingChanged) {
                    scheduleNextRun(forceRestart);

                }
            }

            @Override
            public void onResult(Object object) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onPending(Object object) {

            }
        });

        return START_STICKY;
    }

    /**
     * Delay in minutes by run number: runs 1 and 2 wait 1, runs 3 and 4 wait 5, runs 5 and 6 wait
     * 30, and runs 7 to 11 wait 120. Run 12 stops the service without posting, so at most 11
     * posting rounds follow one scheduleNextRun.
     */
    private synchronized void retryPosting() {

        retryCount++;
        if (pendingEventHashes == null || pendingEventHashes.isEmpty()) {

            stopSync();
        }

        long rescheduleDelay = 1;
        if (retryCount >= 3 && retryCount < 5) {

            rescheduleDelay = 5;
        } else if (retryCount >= 5 && retryCount < 7) {

            rescheduleDelay = 30;
        } else if (retryCount >= 7) {

            rescheduleDelay = 120;
        }

        if (retryCount >= 12) {
            CrashlyticsLogger.logValue("stop");
            stopSync();
            return;
        }

        // Each case still in pendingEventHashes is posted again on every run.
        for (String entryId : pendingEventHashes.keySet()) {

            postEventsForCase(entryId);
        }

        CrashlyticsLogger.logValue("retry=" + retryCount + ", next in " + rescheduleDelay + " min");

        // Once stopSync has shut the scheduler down, no further run is scheduled.
        if (scheduler != null && !scheduler.isShutdown() && !scheduler.isTerminated()) {

            scheduledTask = scheduler.schedule(retryRunnable, rescheduleDelay, TimeUnit.MINUTES);
        }
    }

    /**
     * Moves posting from the scheduler thread to the main looper; an exception from post is
     * logged, not thrown.
     */
    private synchronized void postEventsForCase(final String entryId) {

        CrashlyticsLogger.logValue("id=" + entryId);
        try {
            new Handler(Looper.getMainLooper()).post(new EventPostTask(EventService.this, entryId));
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }

    /**
     * Cancels a waiting run without interrupting one in progress, resets the retry count, and
     * schedules the first run at once when forced or after one minute otherwise.
     */
    private synchronized void scheduleNextRun(boolean forceRestart) {

        CrashlyticsLogger.logValue(forceRestart);

        retryCount = 0;
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }

        if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
            return;
        }

        scheduledTask = scheduler.schedule(retryRunnable, forceRestart ? 0 : 1, TimeUnit.MINUTES);
    }

    /**
     * Local events are deleted before listeners are notified, so the listeners see the cleaned
     * state. Shutting the scheduler down drops a retry already scheduled and makes later schedule
     * attempts no-ops.
     */
    final synchronized void stopSync() {
        CrashlyticsLogger.logStackTrace();
        EventManager.getInstance().deleteAllLocalEvents();
        EventManager.getInstance().notifyListenersUpdated();
        retryCount = 0;
        scheduler.shutdownNow();
        stopForeground(true);
        stopSelf();
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Called by EventPostCallback after each result; sends onCached(null) to every listener
     * registered for this case.
     */
    final void notifyCaseListeners(String entryId) {

        List<ProviderCallback> listeners = EventManager.getInstance().getListeners(entryId);
        if (listeners != null) {
            for (ProviderCallback listener : listeners) {

                listener.onCached(null);
            }
        }
    }
}
