/*
 * Writes timestamped log lines, each prefixed with the caller's class, method and line, into
 * Crashlytics custom keys. Each public log method builds a header from a stack frame and splits
 * header plus text with splitIntoChunks. It then writes every chunk to the next key slot and
 * updates lastline. All four methods share the static logIndex and are synchronized on the class,
 * so the chunks of one call land in consecutive slots.
 */
package com.garvivik.onscene.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Log lines are stored as Crashlytics custom keys that form a ring buffer of MAX_KEYS slots.
 */
public class CrashlyticsLogger {

    /**
     * Next slot to write, always from 0 to MAX_KEYS - 1. It lives only as long as the process, so
     * a new process starts again at log000.
     */
    private static volatile int logIndex = 0;
    /**
     * Keys run from log000 to log055. After slot 55 the index wraps to 0 and overwrites the oldest
     * entry. "lastline" names the newest slot, so the ring can be read in order.
     */
    private static final int MAX_KEYS = 56;
    /**
     * Passed as maxLength, so each custom key value is at most this many characters plus the time
     * prefix.
     */
    private static final int MAX_MESSAGE_LENGTH = 1000;

    public static synchronized void logMessage(String message) {
        // Read once per call, so all chunks of one message carry the same time.
        String time = DateUtils.nowUtcString() + " ";
        StackTraceElement stackTraceElement = null;
        // Frame 3 is read as the caller of this method. Routing this logic through an extra helper
        // would move the caller one frame deeper.
        if (Thread.currentThread().getStackTrace().length > 3) {
            stackTraceElement = Thread.currentThread().getStackTrace()[3];
        }
        // The header gets two trailing spaces. For example, the header a.B.c:12 has 8 characters
        // and becomes 10, which leaves 990 characters of text in the first chunk and 986 in each
        // later one, so a 2000-character message fills three slots.
        List<String> lines = splitIntoChunks(
                stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???",
                message,
                MAX_MESSAGE_LENGTH,
                true
        );
        for (String line : lines) {
            // Indexes are zero-padded to three digits, for example 7 becomes log007 and 42 becomes
            // log042, so the keys sort in slot order.
            FirebaseCrashlytics.getInstance().setCustomKey("log" + (logIndex < 10 ? "00" : logIndex < 100 ? "0" : "") + logIndex, time + line);
            FirebaseCrashlytics.getInstance().setCustomKey("lastline", "" + logIndex);
            // Wraps after slot 55. For example, a three-line message starting at 54 writes log054,
            // log055 and log000, leaves logIndex at 1 and sets lastline to 0.
            logIndex = (logIndex >= MAX_KEYS - 1) ? 0 : logIndex + 1;
        }
    }

    public static synchronized void logException(Throwable throwable) {
        String time = DateUtils.nowUtcString() + " ";
        StackTraceElement stackTraceElement = null;
        // Frame 0 is where the throwable was raised, not where the logger was called.
        if (throwable != null && throwable.getStackTrace().length > 0) {
            stackTraceElement = throwable.getStackTrace()[0];
        }
        Log.d("EXAMPLE-APP", "stackTraceElement=" + stackTraceElement);
        // A null throwable gives a ??? header and ???? text, so the call still writes one line.
        List<String> lines = splitIntoChunks(
                stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???",
                throwable != null ? " - " + throwable.getClass() + ":" + throwable.getMessage() : "????",
                MAX_MESSAGE_LENGTH,
                true
        );
        for (String line : lines) {
            FirebaseCrashlytics.getInstance().setCustomKey("log" + (logIndex < 10 ? "00" : logIndex < 100 ? "0" : "") + logIndex, time + line);
            FirebaseCrashlytics.getInstance().setCustomKey("lastline", "" + logIndex);
            logIndex = (logIndex >= MAX_KEYS - 1) ? 0 : logIndex + 1;
        }
    }

    public static synchronized void logStackTrace() {
        String time = DateUtils.nowUtcString() + " ";
        StackTraceElement stackTraceElement = null;
        if (Thread.currentThread().getStackTrace().length > 3) {
            stackTraceElement = Thread.currentThread().getStackTrace()[3];
        }
        List<String> lines = splitIntoChunks(
                stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???",
                "",
                MAX_MESSAGE_LENGTH,
                false
        );
        for (String line : lines) {
            FirebaseCrashlytics.getInstance().setCustomKey("log" + (logIndex < 10 ? "00" : logIndex < 100 ? "0" : "") + logIndex, time + line);
            FirebaseCrashlytics.getInstance().setCustomKey("lastline", "" + logIndex);
            logIndex = (logIndex >= MAX_KEYS - 1) ? 0 : logIndex + 1;
        }
    }

    public static synchronized void logValue(Object value) {
        String time = DateUtils.nowUtcString() + " ";
        StackTraceElement stackTraceElement = null;
        if (Thread.currentThread().getStackTrace().length > 3) {
            stackTraceElement = Thread.currentThread().getStackTrace()[3];
        }
        List<String> lines = splitIntoChunks(
                stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???",
                "" + value,
                MAX_MESSAGE_LENGTH,
                true
        );
        for (String line : lines) {
            FirebaseCrashlytics.getInstance().setCustomKey("log" + (logIndex < 10 ? "00" : logIndex < 100 ? "0" : "") + logIndex, time + line);
            FirebaseCrashlytics.getInstance().setCustomKey("lastline", "" + logIndex);
            logIndex = (logIndex >= MAX_KEYS - 1) ? 0 : logIndex + 1;
        }
    }

    /**
     * Public chunking without the two-space header pad and without touching Crashlytics. For
     * example, a 10-character header with maxLength 100 gives 90, then 86 characters of message
     * per line.
     */
    public static List<String> splitMessage(String header, String message, int maxLength) {
        return splitIntoChunks(header, message, maxLength, false);
    }

    /**
     * The first chunk holds up to maxLength minus the header length of message text. Later chunks
     * start with "... " and so hold 4 characters fewer. With a 30-character header and maxLength
     * 1000, that is 970 characters, then 966 per chunk. An empty message gives one header-only
     * line. maxLength must exceed the header length plus 4, or later chunks cannot advance.
     */
    private static List<String> splitIntoChunks(String header, String message, int maxLength, boolean tabHeader) {
        if (tabHeader) {
            // The padding is added before headerLength is measured, so the pad counts against
            // maxLength.
            header = header + "  ";
        }
        int headerLength = header != null ? header.length() : 0;
        List<String> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            // end is capped at the message length, which ends the loop on the last chunk.
            int end = Math.min(message.length(), (start == 0) ? start + maxLength - headerLength : start + maxLength - headerLength - 4);
            lines.add(
                    (start == 0) ? header + message.substring(start, end) : header + "... " + message.substring(start, end)
            );
            if (end >= message.length()) {
                break;
            }
            start = end;
        }
        return lines;
    }
}
