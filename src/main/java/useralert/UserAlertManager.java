/*
 * Keeps a list of server-defined alerts and shows them either as dialogs or as banner views inside
 * host layouts. init, which needs the Application context, creates the preferences, lists and maps
 * and loads the alerts cached from the last response. poll then requires a backend URL and a
 * positive interval; it fetches when the interval has elapsed or when forced, caches the JSON and
 * reparses it. Each poll path ends in refresh, which sorts and, only after
 * requestRefreshAfterChange, posts showNextDialog and showNextInContainers to the main thread;
 * closing stores an alert key in preferences, canceling hides it until the next successful poll.
 */
package useralert;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.AlertParser;
import app.network.HttpFetcher;
import app.network.ResponseListener;
import app.support.DateUtils;
import com.garvivik.onscene.utils.LocaleUtils;
import app.support.Logger;
import app.support.Prefs;
import app.support.ViewUtils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.useralert.model.Alert;
import com.garvivik.onscene.useralert.model.AlertAppearance;
import com.garvivik.onscene.utils.ResourceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UserAlertManager {
    /**
     * Replaced wholesale on each successful poll and reordered in place by sortAlerts; the display
     * methods walk it in that order, so the first matching alert wins.
     */
    private volatile List<Alert> alerts;
    /**
     * Keys of dialog alerts canceled by back or outside touch; held only in memory and emptied on
     * each successful poll and on init, unlike the persisted closed set.
     */
    private volatile Set<String> hiddenAlertKeys;
    private String backendUrl;
    /**
     * Must be above zero or poll throws; compared in seconds against the stored lastPollingTime.
     */
    private long pollIntervalSeconds;
    private static UserAlertManager instance;
    private static Context context;
    private static SharedPreferences preferences;
    /**
     * Resource ids used only as view-tag keys: containers and dialog decor views carry the shown
     * alert's id and key under them, and the key tag is what the isShownIn checks compare.
     */
    private static int tagIdKey = R.string.ru_hiq_useralert_tag_id;
    private static int tagHashKey = R.string.ru_hiq_useralert_tag_hashcode;

    /**
     * While refreshAfterChange is false, refresh only sorts and nothing is ever displayed.
     */
    private boolean initialized, refreshAfterChange;

    private volatile List<AlertListener> listeners;
    /**
     * Activities that may host dialogs; showDialog prunes destroyed or finishing ones and uses the
     * first that remains.
     */
    private volatile List<Activity> dialogActivities;
    /**
     * Theme and appearance maps keyed by alert style; the theme entry under the null key serves as
     * the fallback for styles without their own.
     */
    private volatile HashMap<Alert.Style, AlertAppearance> dialogStyles;
    private volatile HashMap<Alert.Style, Integer> dialogThemes;
    /**
     * Dialog last shown by showDialog; used to avoid reshowing the same alert and dismissed when
     * no dialog alert is active.
     */
    private volatile Dialog currentDialog;

    /**
     * Banner hosts: explicitly attached containers, or containers that showInActivity injects into
     * the attached activities when none exist.
     */
    private volatile List<ViewGroup> containers;
    private volatile List<Activity> activities;
    private volatile HashMap<Alert.Style, AlertAppearance> viewStyles;
    private volatile HashMap<Alert.Style, Integer> viewThemes;

    /**
     * Called by poll: onAlertsLoaded after a successful fetch with the live alert list, onError
     * with the failure's message.
     */
    public interface AlertListener {
        void onError(String error);

        void onAlertsLoaded(List<Alert> alerts);
    }

    private synchronized List<Alert> loadSavedAlerts() {
        // Any exception from reading or parsing the cached response yields an empty list, so a
        // corrupt cache does not stop init.
        try {
            return new AlertParser(Prefs.getString("alertsJson", null)).getAlerts();
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    /**
     * Lazily creates the single instance; init must run on it before the theme setters or poll,
     * since those use the maps and context that init creates.
     */
    public static UserAlertManager getInstance() {
        if (instance == null) {
            instance = new UserAlertManager();
        }
        return instance;
    }

    /**
     * Null until init has created the private preferences file.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    // Schedules a poll at the start time of an upcoming alert, otherwise at its end time
    private void scheduleRefresh(final Alert alert) {
        long timeUntil = 0;
        if (alert.getStartTime() != null && alert.getStartTime().length() > 0 && alert.isUpcoming())
            timeUntil = DateUtils.timeUntil(alert.getStartTime());
        else
            timeUntil = DateUtils.timeUntil(alert.getEndTime());
        Logger.logValue(alert.isUpcoming() + " (" + timeUntil + "): " + alert.getStartTime() + " (" + DateUtils.timeUntil(alert.getStartTime()) + ") " + alert.getEndTime() + " (" + DateUtils.timeUntil(alert.getEndTime()) + ")");

        // postDelayed reads the value as milliseconds, and a zero or past time schedules nothing.
        // Each call posts its own runnable and none are removed, so repeated displays of one alert
        // lead to several later polls.
        if (timeUntil > 0)
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logCaller();
                    // Fetches only if the interval has elapsed; otherwise poll just re-sorts and
                    // redisplays the cached alerts.
                    pollIfDue();
                }
            }, timeUntil);
    }

    private synchronized void refresh() {
        Logger.logCaller();
        // Sorting first makes both display passes pick closable alerts ahead of the others.
        sortAlerts();
        if (refreshAfterChange)
            refreshDisplay();
    }

    /**
     * A failed fetch still redisplays the cached alerts, so time-based changes appear without a
     * network response.
     */
    private synchronized void onPollFailed(Throwable t) {
        Logger.logCaller();
        refresh();
    }

    private synchronized void notifyAlertsLoaded() {
        Logger.logCaller();
        if (listeners != null) {
            for (AlertListener listener : listeners)
                listener.onAlertsLoaded(alerts);
        }
    }

    private synchronized void notifyPollError(Throwable t) {
        Logger.logValue(t);
        // A null throwable is only logged; listeners receive nothing.
        if (t != null && listeners != null) {
            for (AlertListener listener : listeners)
                listener.onError(t.getMessage());
        }
    }

    /**
     * Persisted across restarts through Prefs, matched by alert key rather than id.
     */
    private synchronized boolean isClosedByUser(Alert alert) {
        String closeKey = alert.getKey();
        return Prefs.getStringSet("alertsClosedByUser", new HashSet<String>()).contains(closeKey);
    }

    private synchronized boolean isHiddenAlert(Alert alert) {
        String closeKey = alert.getKey();
        return hiddenAlertKeys.contains(closeKey);
    }

    // Compares the alert key with the key tagged on the container
    private boolean isShownInContainer(ViewGroup container, Alert alert) {
        if (container == null || alert == null) {
            Logger.logCaller();
            return false;
        }
        boolean result = false;
        String hashKey = alert.getKey();

        // Matches when both keys are null or both are equal. Example: key "a" against tag "a" is
        // true; a null key against an untagged container is also true, so such an alert is treated
        // as already shown there.
        if (hashKey == null && container.getTag(tagHashKey) == null || hashKey != null && hashKey.equals(container.getTag(tagHashKey)))
            result = true;

        Logger.logValue(hashKey + ", " + container.getTag(tagHashKey) + " -> " + result);
        return result;
    }

    private boolean isShownInDialog(Dialog dialog, Alert alert) {
        if (dialog == null || dialog.getWindow() == null || alert == null) {
            Logger.logCaller();
            return false;
        }
        boolean result = false;
        String hashKey = alert.getKey();

        Logger.logValue(hashKey + ", " + dialog.getWindow().getDecorView().getTag(tagHashKey));
        if (hashKey == null && dialog.getWindow().getDecorView().getTag(tagHashKey) == null || hashKey != null && hashKey.equals(dialog.getWindow().getDecorView().getTag(tagHashKey)))
            result = true;

        Logger.logValue(result);
        return result;
    }

    private synchronized void showDialog(Alert alert) {
        Logger.logValue(alert);
        // Replacing the dialog triggers its dismiss listener as well.
        if (currentDialog != null && currentDialog.isShowing()) {
            Logger.logCaller();
            currentDialog.dismiss();
        }

        if (dialogActivities == null || dialogActivities.size() == 0)
            return;

        // Walks backward so removing an entry does not shift the indices still to be visited.
        for (int index = dialogActivities.size() - 1; index >= 0; index--) {
            Activity activity = dialogActivities.get(index);
            if (activity == null || activity.isDestroyed() || activity.isFinishing())
                dialogActivities.remove(index);
        }

        Activity currentActivity = null;
        for (Activity activity : dialogActivities) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing())
                continue;
            currentActivity = activity;
            break;
        }

        if (currentActivity == null)
            return;

        Logger.logValue(alert);
        final String alertId = alert.getAlertId();
        final String alertCloseKey = alert.getKey();
        String title = alert.getTitle();
        String message = alert.getMessage();
        // Only closable dialog alerts can be canceled or dismissed by the button; the others keep
        // the dialog open and turn the button into a forced re-poll.
        boolean cancelable = alert.isDialog() && alert.isClosable();

        // Style-specific theme first, then the null-key default.
        Integer themeId = dialogThemes.get(alert.getStyle());
        if (themeId == null)
            themeId = dialogThemes.get(null);
        Logger.logValue(themeId);

        AlertDialog.Builder builder = null;
        // A zero or missing theme id, or a builder that throws on it, leaves builder null for the
        // fallback below.
        if (themeId != null && themeId != 0)
            try {
                builder = new AlertDialog.Builder(currentActivity, themeId);
            } catch (Exception ex) {
                builder = null;
            }

        // Fall back to the default light dialog theme if the requested theme is not applicable
        if (builder == null)
            builder = new AlertDialog.Builder(currentActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);

        if (title != null)
            builder.setTitle(title);

        // The message is HTML; on API 24 and up the legacy flag keeps the older fromHtml
        // behaviour.
        builder.setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));

        final String button = alert.getButton();
        // Label order: the alert's own button text, then "Try again" for a non-closable dialog,
        // then the system OK string. The null listener is replaced in DialogShowListener.
        if (button != null && button.length() > 0)
            builder.setNegativeButton(button, null);
        else if (alert.isDialog() && !alert.isClosable())
            builder.setNegativeButton("Try again", null);
        else
            builder.setNegativeButton(android.R.string.ok, null);

        final Dialog dialog = builder.create();

        final AlertAppearance appearance = dialogStyles.get(alert.getStyle());
        Logger.logValue(appearance);
        // The appearance may be null; the show listener then leaves the dialog's styling alone.
        dialog.setOnShowListener(new DialogShowListener(this, cancelable, alertId, dialog, appearance));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.logCaller();
                // Cancel only hides the alert for this session; Dialog.cancel also dismisses, so
                // the dismiss listener then picks the next alert, skipping this hidden one.
                hideAlert(alertId);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.logCaller();
                // Runs after every dismissal, whether from the button, a cancel or showDialog
                // replacing the dialog.
                UserAlertManager.this.showNextDialog();
            }
        });

        // Non-closable alerts ignore back presses and outside touches, so only the button's
        // re-poll can change them.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        // These tags let isShownInDialog recognise this alert on the next selection pass.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setTag(tagIdKey, alertId);
            dialog.getWindow().getDecorView().setTag(tagHashKey, alertCloseKey);
        }

        // Scheduled before showing so a poll runs when the alert starts or ends.
        scheduleRefresh(alert);
        dialog.show();
        View view = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null)
            view.clearFocus();

        // Stored only after show, which the next showNextDialog compares against.
        currentDialog = dialog;
    }

    // Updates the dialog and the containers on the main thread
    private synchronized void refreshDisplay() {
        Logger.logValue(DateUtils.formatTimestamp(System.currentTimeMillis()));
        // Posted to the main looper so the view work runs on the UI thread whichever thread called
        // refresh.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.logCaller();
                showNextDialog();
                showNextInContainers();
            }
        });
    }

    private synchronized void renderInContainer(final ViewGroup container, final Alert alert) {
        Logger.logValue(alert);
        if (container == null || alert == null)
            return;
        // The container is hidden and emptied before rebuilding, then expanded at the end.
        container.setVisibility(View.GONE);
        container.removeAllViews();
        container.setPadding(0, 0, 0, 0);
        final String alertId = alert.getAlertId();
        final String alertKey = alert.getKey();
        String message = alert.getMessage();
        final AlertAppearance appearance = viewStyles.get(alert.getStyle());
        // Theme falls back to the null-key entry, as in showDialog.
        Integer themeId = viewThemes.get(alert.getStyle());

        if (themeId == null)
            themeId = viewThemes.get(null);

        // The outer layout draws the shadow: its margins equal the shadow padding, and on API 21
        // and up its outline clips children to the rounded corners.
        RelativeLayout shadowLayout = (RelativeLayout) ViewUtils.createView(RelativeLayout.class, context, appearance, themeId);
        if (shadowLayout != null && appearance != null) {
            RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shadowLayoutParams.setMargins(appearance.getShadowPadding(), appearance.getShadowPadding(), appearance.getShadowPadding(), appearance.getShadowPadding());
            shadowLayout.setLayoutParams(shadowLayoutParams);

            ViewUtils.applyBackground(shadowLayout, appearance);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shadowLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), appearance.getShadowCornersRadius());
                    }
                });
                shadowLayout.setClipToOutline(true);
            }
        }

        RelativeLayout alertLayout = (RelativeLayout) ViewUtils.createView(RelativeLayout.class, context, appearance, themeId);
        if (alertLayout != null) {
            alertLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewUtils.applyBackground(alertLayout, appearance);
        }

        final TextView messageView = (TextView) ViewUtils.createView(TextView.class, context, appearance, themeId);
        ViewUtils.applyBodyStyle(messageView, appearance);
        messageView.setId(View.generateViewId());
        messageView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin grows to 48dp only when the close icon will be drawn, that is 32dp icon
        // plus 16dp margin, so the text never runs under it. Example: closable banner with empty
        // button text gets 48dp; with button text it gets 16dp.
        textParams.setMargins(ResourceUtils.dpToPx(16.0F), ResourceUtils.dpToPx(16.0F),
                alert.isBanner() && alert.isClosable() && (alert.getButton() == null || alert.getButton().length() == 0) ? ResourceUtils.dpToPx(48.0F) : ResourceUtils.dpToPx(16.0F),
                ResourceUtils.dpToPx(16.0F));
        messageView.setLayoutParams(textParams);
        messageView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
        alertLayout.addView(messageView);

        // Non-closable banners get no button at all and stay until a later refresh removes them.
        if (alert.isClosable()) {
            final String button = alert.getButton();
            if (button != null && button.length() > 0) {
                TextView buttonView = (TextView) ViewUtils.createView(TextView.class, context, appearance, themeId);
                ViewUtils.applyButtonStyle(buttonView, appearance);
                if (buttonView != null) {
                    // No top padding, since the button sits below the message, which already has a
                    // 16dp bottom margin.
                    buttonView.setPadding(ResourceUtils.dpToPx(16.0F), 0, ResourceUtils.dpToPx(16.0F), ResourceUtils.dpToPx(16.0F));
                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    buttonParams.addRule(RelativeLayout.BELOW, messageView.getId());
                    buttonParams.setMargins(0, 0, 0, 0);
                    buttonView.setLayoutParams(buttonParams);
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.logCaller();
                            // Persists the close, then clears the tags so isShownInContainer no
                            // longer matches this container.
                            closeAlert(alertId);
                            container.setTag(tagIdKey, null);
                            container.setTag(tagHashKey, null);
                            // The next banner is chosen only after the collapse animation ends, so
                            // the old view is gone before a new one is rendered.
                            ViewUtils.collapse(container, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Logger.logCaller();
                                    showNextInContainers();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });
                    buttonView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(button, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(button));
                    alertLayout.addView(buttonView);
                }
            } else {
                Logger.logCaller();
                ImageView buttonView = new ImageView(context);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                        ResourceUtils.dpToPx(32.0F), ResourceUtils.dpToPx(32.0F));
                buttonParams.setMargins(ResourceUtils.dpToPx(16.0F), ResourceUtils.dpToPx(16.0F), ResourceUtils.dpToPx(16.0F), ResourceUtils.dpToPx(16.0F));
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonView.setLayoutParams(buttonParams);
                // System close icon in a 32dp box aligned right, used when no button text is
                // given.
                buttonView.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.logCaller();
                        closeAlert(alertId);
                        container.setTag(tagIdKey, null);
                        container.setTag(tagHashKey, null);
                        ViewUtils.collapse(container, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Logger.logCaller();
                                showNextInContainers();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
                alertLayout.addView(buttonView);
            }
        }

        // The alert layout is nested in the shadow layout when one was created; otherwise it goes
        // directly into the container.
        if (shadowLayout != null) {
            shadowLayout.addView(alertLayout);
            container.addView(shadowLayout);
        } else
            container.addView(alertLayout);

        // Tags identify the alert shown in the container
        container.setTag(tagIdKey, alertId);
        // Tagged before expanding so a refresh during the animation sees the alert as already
        // shown.
        container.setTag(tagHashKey, alertKey);
        ViewUtils.expand(container, null);

        // Schedules a poll for this banner's end, or its start if still upcoming.
        scheduleRefresh(alert);
    }

    private void sortAlerts() {
        if (alerts == null || alerts.size() == 0)
            return;
        // Collator to sort accented strings
        final Locale locale = LocaleUtils.getSystemLocale();
        Logger.logValue(locale);
        final Collator collator = Collator.getInstance(locale);
        // Primary strength ignores case and accent differences when comparing start times.
        collator.setStrength(Collator.PRIMARY);

        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert first, Alert second) {
                if (first == null || second == null)
                    return 0;

                // Put closable alerts first
                if (first.isClosable() && !second.isClosable())
                    return -1;

                if (!first.isClosable() && second.isClosable())
                    return 1;

                // Within each closable group, start-time strings are compared second against
                // first, giving descending collation order.
                return collator.compare(second.getStartTime(), first.getStartTime());
            }
        });
    }

    final void poll(boolean force) {
        Logger.logValue(force);
        // context is null before init, so this check also fails when init was skipped.
        if (!(context instanceof Application))
            throw new RuntimeException("Incorrect context, please use init() method to set app context.");

        if (backendUrl == null || backendUrl.length() == 0)
            throw new RuntimeException("Incorrect backend URL " + backendUrl + ".");

        if (pollIntervalSeconds <= 0)
            throw new RuntimeException("Incorrect polling interval " + pollIntervalSeconds + ".");

        // Forced polls skip the interval check; a non-due poll still refreshes the display.
        if (!isPollDue() && !force) {
            refresh();
            return;
        }

        Logger.logCaller();
        // Stored in seconds before the request, so a failed request also delays the next unforced
        // fetch by a full interval.
        Prefs.put("lastPollingTime", System.currentTimeMillis() / 1000);
        HttpFetcher.fetch(backendUrl, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                Logger.logCaller();
                Prefs.put("alertsJson", result);
                // A successful fetch lets session-hidden dialogs appear again.
                hiddenAlertKeys.clear();
                AlertParser alertParser = new AlertParser(result);
                alerts = alertParser.getAlerts();
                refresh();
                notifyAlertsLoaded();
            }

            @Override
            public void onError(Throwable t) {
                Logger.logException(t);
                // Redisplay runs before listeners are told of the error.
                onPollFailed(t);
                notifyPollError(t);
            }
        });
    }

    /**
     * Session-only hiding; unknown ids are ignored.
     */
    private synchronized void hideAlert(String alertId) {
        Alert alert = findAlert(alertId);
        if (alert == null)
            return;

        String closeKey = alert.getKey();
        hiddenAlertKeys.add(closeKey);
    }

    final synchronized void closeAlert(String alertId) {
        Alert alert = findAlert(alertId);
        if (alert == null)
            return;

        // Marks the in-memory alert as well as persisting its key, so the close survives a restart
        // and a reparse.
        alert.setDismissed(true);
        String closeKey = alert.getKey();
        Logger.logValue(closeKey);

        Set<String> closedKeys = Prefs.getStringSet("alertsClosedByUser", new HashSet<String>());
        closedKeys.add(closeKey);
        Prefs.put("alertsClosedByUser", closedKeys);
    }

    // Wraps the activity content in a vertical layout with an alert container on top
    private void showInActivity(final Activity activity, final Alert alert) {
        Logger.logValue(activity);
        if (activity == null)
            return;

        // The view tree is changed only on the activity's UI thread, and any exception there is
        // logged rather than thrown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    ViewGroup.LayoutParams rootParams = contentView.getLayoutParams();
                    LinearLayout rootView = new LinearLayout(activity);
                    rootView.setOrientation(LinearLayout.VERTICAL);
                    rootView.setLayoutParams(new LinearLayout.LayoutParams(rootParams.width, rootParams.height));
                    // The first child of the content frame is the activity's own layout; it is
                    // moved into the new vertical layout.
                    ViewGroup oldRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    contentView.removeView(oldRootView);
                    rootView.addView(oldRootView);
                    FrameLayout alertContainer = new FrameLayout(activity);
                    alertContainer.setId(ViewUtils.generateViewId());
                    alertContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Inserted at index 0 so the banner container sits above the original content.
                    rootView.addView(alertContainer, 0);
                    contentView.addView(rootView);
                    // Registering the container makes later passes of showNextInContainers use the
                    // container branch instead of wrapping again.
                    if (!containers.contains(alertContainer))
                        containers.add(alertContainer);
                    renderInContainer(alertContainer, alert);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        });
    }

    private synchronized void showNextInContainers() {
        Alert alert = null, next = null;

        if (alerts != null) {
            for (Alert item : alerts) {
                // Only banners count; session-hidden keys apply to dialogs only.
                if (item == null || !item.isBanner() || isClosedByUser(item))
                    continue;
                // The first active banner in sorted order is the one shown; the loop stops there.
                if (item.isActive()) {
                    Logger.logValue(item);
                    alert = item;
                    break;
                } else if (item.isUpcoming()) {
                    Logger.logValue(item);
                    // Keeps the upcoming banner whose end-time string compares greatest: an item
                    // replaces next only when next has an end time that compares lower. Example:
                    // ends "A" then "B" leaves "B".
                    if (next == null || next.getEndTime() != null && next.getEndTime().compareTo(item.getEndTime()) < 0)
                        next = item;
                }
            }
        }

        // With no containers the active banner is injected into every attached activity; with none
        // active nothing is injected.
        if (containers == null || containers.size() <= 0) {
            if (alert != null && activities != null) {
                for (Activity activity : activities)
                    showInActivity(activity, alert);
            }
        } else {
            for (ViewGroup container : containers) {
                Logger.logValue(container);
                if (container == null)
                    continue;
                // No active banner: every container is untagged and collapsed.
                if (alert == null) {
                    container.setTag(tagIdKey, null);
                    container.setTag(tagHashKey, null);
                    ViewUtils.collapse(container, null);
                } else if (!isShownInContainer(container, alert)) {
                    // Rendered only when the container does not already carry this alert's key, so
                    // repeated refreshes do not rebuild it.
                    renderInContainer(container, alert);
                }
            }
        }

        // When nothing is active, a poll is scheduled for the chosen upcoming banner's start time.
        if (alert == null && next != null)
            scheduleRefresh(next);
    }

    private synchronized void showNextDialog() {
        Logger.logCaller();

        Alert alert = null, next = null;
        // Without a dialog activity no alert is selected, and any showing dialog is dismissed
        // below.
        if (alerts != null && dialogActivities != null && dialogActivities.size() > 0) {
            for (Alert item : alerts) {
                if (item == null || !item.isDialog() || isClosedByUser(item) || isHiddenAlert(item))
                    continue;
                if (item.isActive()) {
                    Logger.logValue(item);
                    alert = item;
                    // Skips showDialog when the current dialog already carries this alert's key,
                    // avoiding a dismiss and reshow.
                    if (!isShownInDialog(currentDialog, alert))
                        showDialog(alert);
                    break;
                } else if (item.isUpcoming()) {
                    Logger.logValue(item);
                    if (next == null || next.getEndTime() != null && next.getEndTime().compareTo(item.getEndTime()) < 0)
                        next = item;
                }
            }
        }

        // No active dialog alert remains, so the open dialog is closed.
        if (alert == null && currentDialog != null && currentDialog.isShowing()) {
            Logger.logCaller();
            currentDialog.dismiss();
        }

        // As for banners, an upcoming dialog alert schedules the next poll at its start.
        if (alert == null && next != null)
            scheduleRefresh(next);
    }

    private void checkInternetPermission() {
        // Only logs a missing permission; polling is still attempted.
        int permissionCheck = context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid());
        Logger.logValue(permissionCheck);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            Logger.logValue("Internet permission misses. Please check your AndroidManifest.xml");
    }

    private boolean isPollDue() {
        long lastPoll = Prefs.getLong("lastPollingTime", 0);
        long now = System.currentTimeMillis() / 1000;
        long elapsed = now - lastPoll;   // seconds
        // Strictly greater. Example: interval 300, last poll 1000, now 1300 gives 300, not due; at
        // 1301 it is due. A first run reads 0 and is always due.
        boolean result = elapsed > pollIntervalSeconds;
        Logger.logValue(result + ", " + lastPoll + ", " + now);
        return result;
    }

    public synchronized Alert findAlert(String alertId) {
        if (alerts != null) {
            for (Alert item : alerts) {
                String itemId = item.getAlertId();
                // A null id matches the first alert whose id is null.
                if (alertId == null && itemId == null || alertId != null && alertId.equals(itemId))
                    return item;
            }
        }
        return null;
    }

    public UserAlertManager init(Context context) {
        Logger.logValue(context);
        // Checks the argument itself, so passing an Activity throws even though its application
        // context would qualify.
        if (!(context instanceof Application))
            throw new RuntimeException("Incorrect context, please use init() method to set app context.");

        UserAlertManager.context = context.getApplicationContext();
        // Private preferences named after the package with a ".UserAlert" suffix.
        preferences = UserAlertManager.context.getSharedPreferences(UserAlertManager.context.getPackageName() + ".UserAlert", Context.MODE_PRIVATE);
        alerts = loadSavedAlerts();
        // Re-initialising drops the registered containers and activities, which a recreated
        // activity attaches anew, and the session-hidden keys.
        containers = new ArrayList<>();
        activities = new ArrayList<>();
        dialogActivities = new ArrayList<>();
        hiddenAlertKeys = new HashSet<>();

        dialogStyles = new HashMap<>();
        dialogThemes = new HashMap<>();
        viewStyles = new HashMap<>();
        viewThemes = new HashMap<>();

        // Logs a missing INTERNET permission without failing init.
        checkInternetPermission();
        initialized = true;
        return this;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public UserAlertManager setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
        return this;
    }

    public UserAlertManager setViewTheme(Alert.Style style, int styleId) {
        Logger.logCaller();
        // Passing a null style sets the default used by styles without their own theme.
        viewThemes.put(style, styleId);
        return this;
    }

    public UserAlertManager setDialogTheme(Alert.Style style, int styleId) {
        Logger.logCaller();
        dialogThemes.put(style, styleId);
        return this;
    }

    public UserAlertManager setPollIntervalSeconds(long pollIntervalSeconds) {
        // Must be above zero before the first poll.
        this.pollIntervalSeconds = pollIntervalSeconds;
        return this;
    }

    public void pollIfDue() {
        // The entry point for scheduled and external refreshes; throws like poll if init, URL or
        // interval are missing.
        poll(false);
    }

    public synchronized UserAlertManager attachActivity(final Activity activity) {
        Logger.logValue(activity);
        if (activity == null)
            throw new RuntimeException("Unexpected activity: should be not null");
        if (activities == null)
            activities = new ArrayList<>();
        // Duplicates are ignored, so attaching from each onCreate does not inject twice.
        if (!activities.contains(activity))
            activities.add(activity);
        return this;
    }

    public synchronized UserAlertManager attachContainer(ViewGroup container) {
        Logger.logValue(container);
        if (containers == null)
            containers = new ArrayList<>();
        // Null is ignored; unlike the activity lists, the same container may be added more than
        // once.
        if (container instanceof ViewGroup)
            containers.add(container);
        return this;
    }

    public synchronized UserAlertManager attachDialogActivity(final Activity activity) {
        Logger.logValue(activity);
        if (activity == null)
            throw new RuntimeException("Unexpected activity: should be not null");
        if (dialogActivities == null)
            dialogActivities = new ArrayList<>();
        // Duplicate activities are skipped here too.
        if (!dialogActivities.contains(activity))
            dialogActivities.add(activity);
        return this;
    }

    public UserAlertManager requestRefreshAfterChange() {
        // Without this call refresh never displays, so it is needed for any alert to appear.
        refreshAfterChange = true;
        return this;
    }
}
