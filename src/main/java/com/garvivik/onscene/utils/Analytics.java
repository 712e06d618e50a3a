/*
 * Sends usage events and screen views to Firebase Analytics, and writes each one to the
 * Crashlytics log first. Event and View map constants to the fixed names that are sent, and
 * EventParam names the keys callers put into a Bundle for logEvent. Screen views go through
 * logScreenView, which posts to the activity's UI thread. logScreenViewDelayed waits 250 ms and
 * logs only if the fragment is still the navigator's current one, so screens passed through
 * quickly are not counted.
 */
package com.garvivik.onscene.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.navigation.FragmentNavigator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvivik.onscene.app.App;

public class Analytics
{
    /**
     * The string on each constant is sent as the Firebase event name. Renaming a constant changes
     * nothing in the reports, but changing its string changes what gets recorded.
     */
    @SuppressWarnings("unused")
    public enum Event
    {
        //HttpConnections

        HTTP_GET_PROFILE("http_get_profile"),
        HTTP_GET_WORKSHOPS("http_get_workshops"),
        HTTP_GET_AC_NUMBERS("http_get_ac_numbers"),
        HTTP_POST_REFRESH_TOKEN("http_post_refresh_token"),
        HTTP_POST_REVOKE_TOKEN("http_post_revoke_token"),
        HTTP_POST_GET_TOKEN("http_post_get_token"),
        HTTP_GET_CASE_OVERVIEW("http_get_case_overview"),
        HTTP_GET_CASE_DETAILS("http_get_case_details"),
        HTTP_GET_CASE_DOCUMENTS_META_DATA("http_get_case_documents_meta_data"),
        HTTP_GET_CASE_DOCUMENT("http_get_case_document"),
        HTTP_GET_CASE_TAKE_OVER("http_get_case_take_over"),
        HTTP_GET_CASE_ESTIMATED_ETA("http_get_case_estimated_eta"),
        HTTP_POST_SELECT_WS("http_post_select_ws"),
        HTTP_GET_ARCHIVE("http_get_archive"),
        HTTP_UPLOAD_IMAGE("http_upload_image"),
        HTTP_POST_CASE_EVENTS("http_post_case_events"),

        OPEN_EXTERNAL_OPERATIONAL_ANALYSIS("open_external_operational_analysis");

        /**
         * Package-private and read directly by logEvent.
         */
        String eventName;

        Event(String eventName)
        {
            this.eventName = eventName;
        }
    }

    /**
     * Each string is sent as the screen_name parameter of a screen_view event.
     */
    public enum View
    {
        LOGIN_VIEW("login_view"),
        CASE_LIST_VIEW("case_list_view"),
        CASE_DETAILS_VIEW("case_details_view"),
        CASE_DETAILS_VIEW_PROBLEM_DETAILS("case_details_view_problem_details"),
        CASE_DETAILS_VIEW_VEHICLE_DETAILS("case_details_view_vehicle_details"),
        CASE_DETAILS_VIEW_LOCATION_DETAILS("case_details_view_location_details"),
        CASE_DETAILS_VIEW_DOCUMENT_LIST("case_details_view_document_list"),
        CASE_DETAILS_VIEW_DOCUMENT_DETAILS("case_details_view_document_details"),
        CASE_DETAILS_VIEW_CONTACT_DETAILS("case_details_view_contact_details"),
        CASE_DETAILS_VIEW_PROGRESS_LIST("case_details_view_progress_list"),
        CASE_DETAILS_VIEW_PROGRESS_START_VANMILEAGE("case_details_view_progress_start_vanmileage"),
        CASE_DETAILS_VIEW_PROGRESS_START_INITIAL_ETA("case_details_view_progress_start_initial_ETA"),
        CASE_DETAILS_VIEW_PROGRESS_START_UPDATE_ETA("case_details_view_progress_start_update_ETA"),
        CASE_DETAILS_VIEW_PROGRESS_START_ENROUTE_AUTO("case_details_view_progress_start_enroute_auto"),
        CASE_DETAILS_VIEW_PROGRESS_START_ENROUTE_MANUAL("case_details_view_progress_start_enroute_manual"),
        CASE_DETAILS_VIEW_PROGRESS_START_ARRIVED_AUTO("case_details_view_progress_start_arrived_auto"),
        CASE_DETAILS_VIEW_PROGRESS_START_ARRIVED_MANUAL("case_details_view_progress_start_arrived_manual"),
        CASE_DETAILS_VIEW_PROGRESS_RA("case_details_view_progress_ra"),
        CASE_DETAILS_VIEW_PROGRESS_VI("case_details_view_progress_vi"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_START("case_details_view_progress_diagnosis_start"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING("case_details_view_progress_diagnosis_parts_missing"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING_APPROVED("case_details_view_progress_diagnosis_parts_missing_approved"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_PARTS_MISSING_APPROVED_COLLECTED("case_details_view_progress_diagnosis_parts_missing_approved_collected"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TEMPREPAIR("case_details_view_progress_diagnosis_temprepair"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TOWING("case_details_view_progress_diagnosis_towing"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_TOWING_APPROVED("case_details_view_progress_diagnosis_towing_approved"),
        CASE_DETAILS_VIEW_PROGRESS_DIAGNOSIS_REPAIR("case_details_view_progress_diagnosis_repair"),
        CASE_DETAILS_VIEW_PROGRESS_ETC_START("case_details_view_progress_etc_start"),
        CASE_DETAILS_VIEW_PROGRESS_ETC_UPDATE("case_details_view_progress_etc_update"),
        CASE_DETAILS_VIEW_PROGRESS_ETC_REPAIRCOMPLETE("case_details_view_progress_etc_repaircomplete"),
        CASE_DETAILS_VIEW_PROGRESS_REPORT("case_details_view_progress_report"),
        CASE_DETAILS_VIEW_PROGRESS_TECHNICIANSTATUS("case_details_view_progress_technicianstatus"),
        ARCHIVE_LIST_VIEW("archive_list_view"),
        CASE_DETAILS_VIEW_ARCHIVED_PROGRESS_LIST("case_details_view_archived_progress_list"),
        MAIN_MENU("main_menu"),
        SETTINGS_VIEW("settings_view"),
        LANGUAGE_VIEW("language_view");

        String screenName;

        View(String screenName)
        {
            this.screenName = screenName;
        }
    }

    /**
     * Parameter keys for the Bundle passed to logEvent.
     */
    public enum EventParam
    {
        HTTP_STATUS("http_status"),
        LOGIN_FLOW("login_flow"),
        EXPECTED_SUCCESS("expected_success"),
        EVENT_TYPES("event_types"),
        CASE_STATE("case_state");

        String key;

        EventParam(String key)
        {
            this.key = key;
        }

        /**
         * Callers use this key to fill the Bundle they pass to logEvent.
         */
        public String getKey() {
            return key;
        }
    }

    /**
     * Logs the name and the Bundle's string form to Crashlytics, then sends the same name and
     * Bundle to Firebase. It goes through the application context, so it works without an
     * activity.
     */
    public static void logEvent(Event event, Bundle params)
    {
        CrashlyticsLogger.logValue(event.eventName + ": " + params);
        FirebaseAnalytics.getInstance(App.getInstance().getApplicationContext()).logEvent(event.eventName, params);
    }

    /**
     * A null activity drops the view without a trace. The Bundle is built inside the posted
     * Runnable on the UI thread, and runOnUiThread runs it at once when already on that thread.
     * The standard screen_view event carries screen_name from the View and screen_class as given.
     */
    public static void logScreenView(final Activity activity, final Analytics.View view,
                                     final String screenClass)
    {
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CrashlyticsLogger.logValue(view.screenName + " "  + screenClass  + " " + activity);
                    final Bundle params = new Bundle();
                    params.putString("screen_name", view.screenName);
                    params.putString("screen_class", screenClass);
                    FirebaseAnalytics.getInstance(App.getInstance().getApplicationContext()).logEvent("screen_view", params);
                }
            });
        }
    }

    public static void logScreenViewDelayed(final Fragment fragment, final View view)
    {
        // Logs the screen view after a short delay, only if the fragment is still the current one.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The tag is read when the delay ends, not when the call is made, so navigating
                // away within the 250 ms makes the check fail.
                String currentTag = FragmentNavigator.getInstance().getCurrentTag();

                // Two null tags also count as a match. isAdded and getActivity catch a fragment
                // that was removed or detached during the delay.
                if (fragment.isAdded() && fragment.getActivity() != null &&
                    ((currentTag != null && currentTag.equals(fragment.getTag())) ||
                     (currentTag == null && fragment.getTag() == null)))
                {
                    // The simple class name is sent as screen_class, so renaming a fragment class
                    // changes the reported value.
                    Analytics.logScreenView(fragment.getActivity(), view, fragment.getClass().getSimpleName());
                }
            }
        }, 250);
    }
}
