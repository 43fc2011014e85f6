package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  Utility class to assist with date and time control and conversions from different formats
 */
public class TimeUtils {

  private static final String TAG = "TimeUtils";
  /**
   * Z in the pattern is a numeric offset such as "-0500". A literal "Z" suffix does not match it,
   * so iso8601ToDate rewrites it before parsing. Output from this pattern always ends in an offset
   * such as "+0000", never "Z".
   */
  private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

  /**
   * Gets a formatted time string from a given millisecond time
   * @param millis Time in milliseconds
   * @param context Context used to obtain the formatted time string
   * @return String representing the formatted time
   */
  public static String millisecondsToFormattedTimeString(long millis, Context context) {
    // The format follows the device's 12/24-hour setting and uses the default time zone.
    java.text.DateFormat sdf = DateFormat.getTimeFormat(context);
    return sdf.format(millis);
  }

  /**
   * Gets a formatted date string from a calendar object
   * @param calendar Calendar to extract a formatted date string from
   * @return String representing the formatted date
   */
  public static String calendarToFormattedDateString(Calendar calendar) {
    // This is a medium-length date in the default locale and default time zone.
    java.text.DateFormat sdf = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
    return sdf.format(calendar.getTime());
  }

  /**
   * Gets a formatted time string from a calendar object
   * @param calendar Calendar to extract a formatted time string from
   * @param context Context used to obtain the formatted time string
   * @return String representing the formatted time
   */
  public static String calendarToFormattedTimeString(Calendar calendar, Context context) {
    java.text.DateFormat sdf = DateFormat.getTimeFormat(context);
    return sdf.format(calendar.getTime());
  }

  /**
   * Gets a formatted date string from a calendar object taking into account the specified
   * time zone
   * @param calendar Calendar to extract a formatted date string from
   * @param timeZone TimeZone to get the formatted date in
   * @return String representing the formatted date
   */
  public static String calendarToFormattedDateString(Calendar calendar, TimeZone timeZone) {
    // Convert to ISO8601 and then use that date for formatting, converting to specified
    // time zone in the process
    String isO8601DateString = calendarToISO8601(calendar);
    // The round trip through text drops milliseconds, because the pattern stops at seconds. That
    // does not change the date shown.
    return iso8601ToFormattedDateString(isO8601DateString, timeZone);
  }

  /**
   * Gets a formatted time string from a calendar object taking into account the specified
   * time zone
   * @param calendar Calendar to extract a formatted time string from
   * @param timeZone TimeZone to get the formatted time in
   * @param context Context used to obtain the formatted time string
   * @return String representing the formatted time
   */
  public static String calendarToFormattedTimeString(Calendar calendar, TimeZone timeZone, Context context) {
    // Convert to ISO8601 and then use that time for formatting, converting to specified
    // time zone in the process
    String isO8601TimeString = calendarToISO8601(calendar);
    return iso8601ToFormattedTimeString(isO8601TimeString, timeZone, context);
  }

  /**
   * Gets an ISO8601 formatted date string from a calendar object
   * @param calendar Calendar to extract an ISO8601 formatted date string from
   * @return String representing the ISO8601 formatted date
   */
  public static String calendarToISO8601(Calendar calendar) {
    // The result is always in UTC. For example, 14:30 in a UTC-5 zone becomes "...T19:30:00+0000".
    SimpleDateFormat sdf = new SimpleDateFormat(ISO_8601_FORMAT);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(calendar.getTime());
  }

  /**
   * Gets a formatted date string from an ISO8601 date string
   * @param iso8601Date ISO8601 formatted date
   * @return String representing the formatted date
   */
  public static String iso8601ToFormattedDateString(String iso8601Date) {
    return iso8601ToFormattedDateString(iso8601Date, TimeZone.getDefault());
  }

  /**
   * Gets a formatted date string from an ISO8601 date string taking into account the specified
   * TimeZone
   * @param iso8601Date ISO8601 formatted date
   * @param timeZone TimeZone to get the formatted date in
   * @return String representing the formatted date
   */
  public static String iso8601ToFormattedDateString(String iso8601Date, TimeZone timeZone) {
    // Get a Date object to pass into the date formatter
    Date date = iso8601ToDate(iso8601Date);
    java.text.DateFormat dateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
    // The formatter's zone decides which calendar day is printed. For example, 02:00 UTC falls on
    // the previous day in UTC-5.
    dateFormatter.setTimeZone(timeZone);
    return dateFormatter.format(date);
  }

  /**
   * Gets a formatted time string from an ISO8601 time string
   * @param iso8601Time ISO8601 formatted time
   * @param context Context used to obtain the formatted time string
   * @return String representing the formatted time
   */
  public static String iso8601ToFormattedTimeString(String iso8601Time, Context context) {
    return iso8601ToFormattedTimeString(iso8601Time, TimeZone.getDefault(), context);
  }

  /**
   * Gets a formatted time string from an ISO8601 time string taking into account the specified
   * TimeZone
   * @param iso8601Time ISO8601 formatted time
   * @param timeZone TimeZone to get the formatted time in
   * @param context Context used to obtain the formatted time string
   * @return String representing the formatted time
   */
  public static String iso8601ToFormattedTimeString(String iso8601Time, TimeZone timeZone,
                                                      Context context) {
    Date time = iso8601ToDate(iso8601Time);
    java.text.DateFormat timeFormatter = DateFormat.getTimeFormat(context);
    // The same instant prints differently for each zone. The 12/24-hour style still follows the
    // device.
    timeFormatter.setTimeZone(timeZone);
    return timeFormatter.format(time);
  }

  /**
   * Gets a date object from an ISO8601 date string.
   * @param iso8601DateString ISO8601 formatted date
   * @return Date object representing the ISO8601 formatted date
   */
  public static Date iso8601ToDate(String iso8601DateString) {
    // Java doesn't like Z in the format as it does not know the timezone,
    // and does not understand the TZD part of the ISO8601 format
    iso8601DateString = iso8601DateString.replace("Z", "-0000");
    // After the replace, a trailing "Z" reads as offset -0000, which is UTC. A null string throws
    // NullPointerException before this point.
    SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601_FORMAT);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      // The offset in the string decides the instant. Text after the offset is ignored by
      // parse(String).
      return formatter.parse(iso8601DateString);
    } catch (ParseException e) {
      Log.e(TAG, "Failed to parse ISO8601 date string into a Date object", e);
      // Parse failures become unchecked, so callers such as the formatters and the comparator do
      // not handle them.
      throw new RuntimeException("Failed to parse ISO8601 date string into a Date object", e);
    }
  }

  /**
   * Gets a Date object from a formatted date string
   * @param formattedDateString Formatted date string
   * @return Date object representing the formatted date
   */
  public static Date dateStringToDate(String formattedDateString) {
    // Input must be in the medium date style of the current default locale. It parses to midnight
    // in the default zone.
    java.text.DateFormat sdf = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
    try {
      return sdf.parse(formattedDateString);
    } catch (ParseException e) {
      Log.e(TAG, "Failed to parse formatted date string into a Date object", e);
      throw new RuntimeException("Failed to parse formatted date string into a Date object", e);
    }
  }

  /**
   * Gets a Date object from a formatted time string and app context
   * @param formattedTimeString Formatted time string
   * @return Date object representing the time defined by Date
   */
  public static Date timeStringToDate(String formattedTimeString, Context context) {
    // Only the time of day matters here. The date part is the epoch day, which
    // formattedDateAndTimeToCalendar overwrites.
    java.text.DateFormat sdf = DateFormat.getTimeFormat(context);
    try {
      return sdf.parse(formattedTimeString);
    } catch (ParseException e) {
      Log.e(TAG, "Failed to parse formatted date string into a Date object", e);
      throw new RuntimeException("Failed to parse formatted date string into a Date object", e);
    }
  }

  /**
   * Converts a formatted date and time string to a ISO8601 formatted date string for the given
   * TimeZone
   * @param formattedDateString Formatted date string
   * @param formattedTimeString Formatted time string
   * @param timeZone TimeZone the formatted strings are in
   * @param context application context to convert time string
   * @return ISO8601 formatted date string representing the formatted date and time string
   */
  public static String formattedDateAndTimeToISO8601(String formattedDateString,
                                                 String formattedTimeString, TimeZone timeZone, Context context) {
    Calendar calendar = formattedDateAndTimeToCalendar(formattedDateString, formattedTimeString, timeZone, context);
    // Convert that date to ISO8601
    return calendarToISO8601(calendar);
  }

  /**
   * Converts a formatted date and time string to a Calendar object for a given TimeZone
   * @param formattedDateString Formatted date string
   * @param formattedTimeString Formatted time string
   * @param timeZone TimeZone the formatted strings are in
   * @param context application context to convert time string
   * @return Calendar object representing the formatted date and time string
   */
  public static Calendar formattedDateAndTimeToCalendar(String formattedDateString,
                                                        String formattedTimeString, TimeZone timeZone, Context context) {
    // Create a Date object from our formatted date & time strings
    Date date = dateStringToDate(formattedDateString);
    Date time = timeStringToDate(formattedTimeString, context);

    Calendar dateCalendar = Calendar.getInstance();
    Calendar timeCalendar = Calendar.getInstance();
    dateCalendar.setTime(date);
    timeCalendar.setTime(time);

    // Copy the date from dateCalendar into timeCalendar
    timeCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
    timeCalendar.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
    timeCalendar.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));

    // Inform the calendar that this is the time zone we would normally expect this date to be
    // from (avoids needing to add time zone offset hours/minutes into this conversion) when
    // converting into our ISO date format
    timeCalendar.setTimeZone(timeZone);

    // The zone is set after the field changes. The fields are then read as wall-clock time in
    // timeZone, so 09:00 with a UTC-5 zone becomes 14:00 UTC in calendarToISO8601.
    return timeCalendar;
  }

  /**
   * Calculates the number of days before the initial start time and the current time.
   *
   * @param iso8601DateTime the initial date in iso8601 format
   * @return The number of days before the initial start time and the current time.
   */
  public static int calculateDaysBefore(String iso8601DateTime) {
    // One day is 86,400,000 milliseconds.
    final float periodOfDaysInMillis = 86400000f;
    Long initialStartTimeInMillis = TimeUtils.iso8601ToDate(iso8601DateTime).getTime();
    Long currentDateTime = System.currentTimeMillis();
    float diffDays = (initialStartTimeInMillis - currentDateTime) / periodOfDaysInMillis;
    // The result rounds to the nearest whole day. For example, 36 hours ahead gives 2, 12 hours
    // ahead gives 1, 12 hours ago gives 0, and past times further back are negative.
    return Math.round(diffDays);
  }

  /**
   * Converts the UNIX timestamp to the ISO8601 format as `Zulu` (UTC) time.
   *
   * @param millisTimeStamp the millisecond time stamp
   * @return The ISO 8601 date time format as String
   */
  public static String convertToISO8601UTC(long millisTimeStamp) {
    // This is the same pattern as ISO_8601_FORMAT, so iso8601ToDate can read the result back. With
    // UTC the suffix is "+0000".
    final SimpleDateFormat ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    ISO_8601.setTimeZone(TimeZone.getTimeZone("UTC"));
    return ISO_8601.format(millisTimeStamp);
  }

}
