/*
 * Converts between UTC timestamps of the form yyyy-MM-dd'T'HH:mm:ss'Z' and epoch milliseconds,
 * with -2 meaning no input and -1 meaning unparseable input. Each method builds its own
 * SimpleDateFormat, because instances of that class must not be shared across threads.
 */
package app.support;

import com.garvivik.onscene.utils.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static long timeUntil(String startTime){

        if(startTime == null || startTime.length() == 0){

            // -2 marks a missing value and is kept apart from -1, which marks a failed parse.
            return -2;
        }

        long delay = -1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(startTime);
            if(date != null) {
                // The result is positive while the start lies ahead and negative once it has
                // passed. The trailing Z is matched as a literal, and the zone comes from
                // setTimeZone.
                delay = date.getTime() - System.currentTimeMillis();
            }
        }
        catch(Exception e){

        }
        return delay;
    }

    public static long parseTimestamp(String timestamp){

        if(timestamp == null || timestamp.length() == 0){

            return -2;
        }

        long result = -1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(timestamp);
            if(date != null) {
                result = date.getTime();
            }
        }
        catch(Exception e){

        }
        return result;
    }

    public static String formatTimestamp(long timestamp){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // format accepts the long as a Number of epoch milliseconds. Any failure returns null.
            return simpleDateFormat.format(timestamp);
        }
        catch(Exception e){

            return null;
        }

    }

}
