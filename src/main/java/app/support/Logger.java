/*
 * Writes debug and error lines to the Android log under one tag, each labelled with the class,
 * method and line of a stack frame. It does nothing until UserAlertManager reports that it is
 * initialized. splitMessage cuts long messages into lines of at most 1000 characters. Every method
 * is synchronized, so the pieces of one message are not interleaved with another's.
 */
package app.support;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import useralert.UserAlertManager;

public class Logger {




    public synchronized static void logException(Throwable e){

        if(!UserAlertManager.getInstance().isInitialized()){

            return;
        }
        StackTraceElement stackTraceElement = null;
        if(e != null && e.getStackTrace().length > 0) {
            // Frame 0 is the method where the Throwable was created.
            stackTraceElement = e.getStackTrace()[0];
        }
        Log.d("HIQ-COMPONENTS", "stackTraceElement=" + stackTraceElement);
        List<String> logList = splitMessage(stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???", e != null ? (" - " + e.getClass() + ":" + e.getMessage()) : "????", 1000, true);
        for(String logString : logList) {
            Log.e("HIQ-COMPONENTS", logString);
        }
        if(e != null) {
            // The full trace also goes to standard error, in addition to the one-line summary.
            e.printStackTrace();
        }
    }

    public synchronized static void logCaller(){

        if(!UserAlertManager.getInstance().isInitialized()){

            return;
        }
        StackTraceElement stackTraceElement = null;
        if(Thread.currentThread().getStackTrace().length > 3) {
            // Frame 3 of the current thread's stack is used as the label, and "???" is used when
            // the stack is shorter than that.
            stackTraceElement = Thread.currentThread().getStackTrace()[3];
        }
        List<String> logList = splitMessage(stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???", "", 1000, false);
        for(String logString : logList) {
            Log.d("HIQ-COMPONENTS", logString);
        }
    }

    public synchronized static void logValue(Object value){

        if(!UserAlertManager.getInstance().isInitialized()){

            return;
        }

        StackTraceElement stackTraceElement = null;
        if(Thread.currentThread().getStackTrace().length > 3) {
            stackTraceElement = Thread.currentThread().getStackTrace()[3];
        }
        List<String> logList = splitMessage(stackTraceElement != null ? stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : "???", value + "", 1000, true);
        for(String logString : logList) {
            Log.d("HIQ-COMPONENTS", logString);
        }
    }

    private static List<String> splitMessage(String title, String message, int length, boolean indent){

        if(indent) {
            title += "  ";
        }
        int titleLength = title != null ? title.length() : 0;
        int start = 0;
        int end;
        List<String> logList = new ArrayList<String>();
        while(true) {
            if(start == 0) {
                // The first line carries the title plus the message, so it gets length minus the
                // title. Later lines also carry "... ", so they get 4 fewer. Example: title
                // "A.b:7" plus two indent spaces is 7 characters, so a 2000-character message
                // splits at 993 and 1982 into three lines.
                end = Math.min(message.length(), start + length - titleLength);
            }
            else {
                end = Math.min(message.length(), start + length - titleLength - 4);
            }
            String logString = start == 0 ? (title + message.substring(start, end)) : (title + "... " + message.substring(start, end));
            logList.add(logString);
            start = end;
            // An empty message still yields one line holding only the title. The loop only makes
            // progress when the title is shorter than length minus 4.
            if(start >= message.length()) {
                break;
            }
        }
        return logList;
    }

}
