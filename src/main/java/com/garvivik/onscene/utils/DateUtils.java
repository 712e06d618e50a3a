/*
 * Converts between Date values, epoch milliseconds and the text forms the app exchanges, mostly
 * ISO-like UTC strings ending in a literal Z, and turns them into display text. Parsing always
 * sets the formatter to UTC, while most display formatters use the device's default zone, so a
 * stored UTC instant appears in local time. A new SimpleDateFormat is built on every call.
 * Failures are caught and, in most methods, logged, then turned into null, an empty string, zero
 * or a dash depending on the method.
 */
package com.garvivik.onscene.utils;

import com.garvivik.onscene.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

  public static Date now() {
    if (Calendar.getInstance().getTime() != null) {
      return Calendar.getInstance().getTime();
    } else {
      return new Date(System.currentTimeMillis());
    }
  }

  /**
   * Gives the same millisecond UTC text as formatMillis and formatIsoUtc, for the current instant.
   */
  public static String nowIsoUtcString() {
    return formatMillis(new Date().getTime());
  }

  /**
   * Uses a space instead of T and has no trailing Z, so parseDate's patterns can't read this
   * output back. Returns null if formatting throws.
   */
  public static String nowUtcString() {
    try {
      Date date;
      if (Calendar.getInstance().getTime() != null) {
        date = Calendar.getInstance().getTime();
      } else {
        date = new Date(System.currentTimeMillis());
      }
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", LocaleUtils.getDefaultLocale());
      df.setTimeZone(TimeZone.getTimeZone("UTC"));

      return df.format(date);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return null;
  }

  /**
   * A null date counts as not before now.
   */
  public static boolean isBeforeNow(Date date) {
    return date != null && date.before(now());
  }

  /**
   * Accepts only whole seconds with a Z suffix. The result is positive for past times and negative
   * for future ones, and is truncated toward zero, so 1999 ms ago gives 1. A parse failure is
   * logged and returns 0, the same as an instant equal to now.
   */
  public static long secondsSince(String strDate) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = simpleDateFormat.parse(strDate);

      return (System.currentTimeMillis() - date.getTime()) / 1000;
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return 0;
  }

  /**
   * Picks one range by size and shows at most two units, dropping the smaller remainder. 45 gives
   * 45 seconds, 3725 gives 1 hour 2 minutes, and 90061 gives 1 day 1 hour with a trailing space.
   * -90 gives "-1" minutes, since the sign is written before the absolute value is taken. Unit
   * words come from string resources.
   */
  public static String formatDuration(long seconds) {
    String result = "";

    if (seconds < 0) {
      result += "-";
    }

    seconds = Math.abs(seconds);

    if (seconds < 60) {
      result += (seconds + " " + ResourceUtils.getString(R.string.cases_activity_counter_seconds));
    } else if (seconds < 60 * 60) {
      result += ((seconds / 60) + " " + ResourceUtils.getString(R.string.cases_activity_counter_minutes));
    } else if (seconds < 60 * 60 * 24) {
      long hours = (seconds / (60 * 60));
      long minutes = ((seconds - (hours * 3600)) / 60);
      result += (hours + " " + ResourceUtils.getString(R.string.cases_activity_counter_hours) + " " + minutes + " " + ResourceUtils.getString(R.string.cases_activity_counter_minutes));
    } else {
      long day = (seconds / (60 * 60 * 24));
      long hours = ((seconds - (day * 86400)) / 3600);
      // Only exactly one day uses the singular resource. Zero can't reach this branch because it
      // needs at least 86400 seconds.
      String dayStr = (day == 1) ? ResourceUtils.getString(R.string.cases_activity_counter_day) :
          ResourceUtils.getString(R.string.cases_activity_counter_days);
      result += ("" + day + " " + dayStr + " " + hours + " " + ResourceUtils.getString(R.string.cases_activity_counter_hours) + " ");
    }

    return result;
  }

  /**
   * Returns null for null input, for text starting with 0001-01-01T00:00:00, or when neither
   * pattern parses. The millisecond pattern is tried first, then the whole-second one, so both
   * forms are accepted.
   */
  public static Date parseDate(String dateStr) {
    if (dateStr != null && !dateStr.startsWith("0001-01-01T00:00:00")) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(dateStr);
      } catch (Exception ignored) {
      }

      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(dateStr);
      } catch (Exception ignored) {
      }
    }

    return null;
  }

  /**
   * Formats in the device default zone with the locale's month abbreviation. A failure is logged
   * and gives an empty string.
   */
  public static String formatShortDateTime(Date date) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm", LocaleUtils.getDefaultLocale());
      return sdf.format(date);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return "";
  }

  /**
   * A value at 22:30 UTC on a device two hours ahead shows 00:30 in the span and the following day
   * in the small tag. Input that fails the millisecond pattern, including the whole-second form,
   * is logged and yields the dash resource.
   */
  public static String formatDateTimeHtml(String dateStr) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = sdf.parse(dateStr);

      sdf = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getDefault());
      String day = sdf.format(date);
      sdf = new SimpleDateFormat("HH:mm", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getDefault());
      String time = sdf.format(date);

      return "<small>" + day + "</small>  <span style=color:black>" + time + "</span>";
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return ResourceUtils.getString(R.string.case_details_empty_dash);
  }

  /**
   * Falls back to the whole-second pattern when the millisecond one fails. If both fail it returns
   * an empty string without logging.
   */
  public static String formatTimeOfDay(String dateStr) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = sdf.parse(dateStr);

      sdf = new SimpleDateFormat("HH:mm", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getDefault());
      return sdf.format(date);
    } catch (Exception e) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(dateStr);

        sdf = new SimpleDateFormat("HH:mm", LocaleUtils.getDefaultLocale());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
      } catch (Exception ignored) {

      }
    }

    return "";
  }

  /**
   * Only the millisecond form is accepted here. The output puts the local time first, then the
   * month abbreviation and day.
   */
  public static String formatTimeAndDate(String dateStr) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = sdf.parse(dateStr);

      sdf = new SimpleDateFormat("HH:mm MMM dd", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getDefault());
      return sdf.format(date);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return "";
  }

  /**
   * DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is formatted
   * directly. Returns null on failure.
   */
  public static String formatMillis(long millis) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return simpleDateFormat.format(millis);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return null;
  }

  public static String formatIsoUtc(Date date) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleUtils.getDefaultLocale());
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return simpleDateFormat.format(date);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return null;
  }

  /**
   * The year is read through a default-zone Calendar, so an instant just after midnight UTC on New
   * Year gives the previous year on a device behind UTC. Only the whole-second form parses;
   * anything else is logged and returns 0.
   */
  public static int getYear(String strDate) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocaleUtils.getDefaultLocale());
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = sdf.parse(strDate);

      Calendar cal = Calendar.getInstance();
      cal.setTime(date);

      return cal.get(Calendar.YEAR);
    } catch (Exception e) {
      CrashlyticsLogger.logException(e);
    }

    return 0;
  }
}
