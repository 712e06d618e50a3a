/*
 * Checks whether the installed app version is older than, the same as, or newer than the one on
 * its Google Play listing, and opens that listing in the store app. A check runs only when more
 * than two hours have passed since the previous call. checkForUpdate records the call time and,
 * when the gap is big enough, starts a VersionCheckTask. That task reads the local version name,
 * then downloads and scrapes the listing page in the background. Back on the main thread it
 * compares the two with compareVersions and hands the state and both strings to the callback.
 */
package com.garvivik.onscene.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import app.storage.ProviderSettings;

import com.garvivik.onscene.app.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUtils
{
    public interface UpdateCallback
    {
        /**
         * Called on the main thread. localVersion or storeVersion may be null, and the state is
         * then UNKNOWN.
         */
        void onVersionChecked(PackageVersionState state, String localVersion, String storeVersion);
    }

    public enum PackageVersionState
    {
        LESS_THAN_GOOGLE_PLAY,
        SAME_WITH_GOOGLE_PLAY,
        MORE_THAN_GOOGLE_PLAY,
        UNKNOWN
    }

    public static void checkForUpdate(UpdateCallback callback)
    {
        // The default of 0 means the first call ever always fetches.
        Long lastCheckTimestamp = ProviderSettings.getLong("KEY_UPDATE_APK_NEW_VERSION", 0L, true);

        CrashlyticsLogger.logValue("previousCheckTime=" + lastCheckTimestamp);

        long currentTime = System.currentTimeMillis();

        CrashlyticsLogger.logValue("currentCheckTime=" + currentTime);

        // Stored before the test, so every call restarts the two-hour window, even a call that
        // does not fetch.
        ProviderSettings.putValueWithFlag("KEY_UPDATE_APK_NEW_VERSION", currentTime, true);

        // Query the store only if more than two hours (in milliseconds) passed since the previous call.
        if (currentTime-lastCheckTimestamp > 2*60*60*1000)
        {
            // 2*60*60*1000 is 7,200,000 ms. When the test fails, the callback is never called.
            CrashlyticsLogger.logStackTrace();
            fetchStoreVersion(callback);
        }
    }

    /**
     * Parts are split on dots and compared as numbers, with missing parts taken as 0. "1.2" equals
     * "1.2.0", and "1.10" is greater than "1.9". Null or empty input gives UNKNOWN, and so does a
     * part that is no number, once reached.
     */
    private static PackageVersionState compareVersions(String localVersion, String storeVersion)
    {
        if (localVersion == null || localVersion.length() == 0 || storeVersion == null || storeVersion.length() == 0)
        {
            return PackageVersionState.UNKNOWN;
        }

        try
        {
            String[] localParts = localVersion.split("\\.");
            String[] storeParts = storeVersion.split("\\.");
            int n = Math.max(localParts.length, storeParts.length);

            for (int i=0; i<n; i++)
            {
                Integer localPart = (i < localParts.length) ? Integer.parseInt(localParts[i]) : 0;
                Integer storePart = (i < storeParts.length) ? Integer.parseInt(storeParts[i]) : 0;

                int cmp = localPart.compareTo(storePart);
                CrashlyticsLogger.logValue("range " + i + ": " + cmp);

                // The first part that differs decides, so "2.0" against "1.9.9" stops at part 0
                // with MORE_THAN_GOOGLE_PLAY.
                if (cmp < 0) {
                    return PackageVersionState.LESS_THAN_GOOGLE_PLAY;
                }
                else if (cmp > 0) {
                    return PackageVersionState.MORE_THAN_GOOGLE_PLAY;
                }
            }
        }
        catch (Exception exception)
        {
            CrashlyticsLogger.logException(exception);
            return PackageVersionState.UNKNOWN;
        }

        return PackageVersionState.SAME_WITH_GOOGLE_PLAY;
    }

    /**
     * Opens this package's market: URI in whatever app handles it. FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from the application context, not from an activity. Any
     * failure, such as no app to handle the URI, is logged and swallowed.
     */
    public static void openPlayStore()
    {
        CrashlyticsLogger.logStackTrace();
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.getInstance().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            App.getInstance().getApplicationContext().startActivity(intent);
        }
        catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }

    private static void fetchStoreVersion(UpdateCallback callback)
    {
        new VersionCheckTask(callback).execute();
    }

    /**
     * localVersion and packageName are fields so that values set in doInBackground are still there
     * when onPostExecute runs. An AsyncTask can execute only once, so fetchStoreVersion builds a
     * new task for each check.
     */
    public static class VersionCheckTask extends AsyncTask<String, Void, String> {
        private String localVersion;
        private String packageName;
        private final UpdateCallback callback;

        VersionCheckTask(UpdateCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            {
                try {
                    // packageName is assigned while the arguments are evaluated. It is therefore
                    // set even if getPackageInfo throws, and the URL below still gets the name,
                    // while localVersion stays null.
                    PackageInfo pInfo = App.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName = App.getInstance().getApplicationContext().getPackageName(), 0);
                    localVersion = pInfo.versionName;
                    CrashlyticsLogger.logValue("Local version: "  + localVersion);
                }
                catch (Exception e)
                {
                    CrashlyticsLogger.logException(e);
                }

                String url = String.format("https://play.google.com/store/apps/details?id=%s", packageName);

                try {
                    URL connectionUrl = new URL(url);
                    URLConnection connection = connectionUrl.openConnection();

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream())))
                    {
                        StringBuilder documentBuilder = new StringBuilder();
                        String line;
                        // Lines are joined without line breaks, so the patterns below can match
                        // across the page's original lines.
                        while ((line = reader.readLine()) != null)
                        {
                            documentBuilder.append(line);
                        }

                        String document = documentBuilder.toString();

                        String currentVersionRegex = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
                        // The search runs in two steps. The first pattern's first group captures
                        // the markup after the Current Version label, and the second looks there
                        // for the text between htlgb"> and </s; any miss returns null.
                        String currentVersionBlock = extractFirstGroup(currentVersionRegex, document);
                        if (currentVersionBlock != null)
                        {
                            String versionRegex = "htlgb\">([^<]*)</s";
                            return extractFirstGroup(versionRegex, currentVersionBlock);
                        }
                    }
                    catch (Exception e)
                    {
                        CrashlyticsLogger.logException(e);
                    }
                } catch (Exception e)
                {
                    CrashlyticsLogger.logException(e);
                }

                // Reached on a read failure or when nothing matched. The null then reaches
                // compareVersions and gives UNKNOWN.
                return null;
            }
        }

        /**
         * Returns group 1 of the first match, or null when nothing matches or the pattern fails.
         */
        private String extractFirstGroup(String regEx, String text)
        {
            try
            {
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
            catch (Exception e)
            {
                CrashlyticsLogger.logException(e);
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground. The result is logged even when there is no
         * callback to receive it.
         */
        @Override
        protected void onPostExecute(String versionInStore) {
            CrashlyticsLogger.logValue("Version in Google Play Store: " + versionInStore);
            PackageVersionState state = PackageUtils.compareVersions(localVersion, versionInStore);
            CrashlyticsLogger.logValue(state);

            if (callback != null) {
                callback.onVersionChecked(state, localVersion, versionInStore);
            }
        }
    }
}
