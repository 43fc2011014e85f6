/*
 * Formats dates, times and the default time zone's name as text in a locale chosen by getLocale.
 * That locale is the one remembered in LocaleUtil when its language is one of six supported ones,
 * and en_US otherwise. Every public method catches any exception, logs it, and returns the empty
 * string instead.
 */
package com.pelvaro.commoncomponents.universal.util;

import com.pelvaro.commoncomponents.utils.LocaleUtil;
import com.pelvaro.commoncomponents.utils.Log;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateTime {
    private static final String _TAG = DateTime.class.getName();
    
    public static String getFormattedDate(java.util.Date value) {
        // Uses the FULL style, the most detailed date style DateFormat offers.
        return getFormattedDate(value, DateFormat.FULL);
    }
    
    public static String getFormattedDate(java.util.Date value, int format) {
        String strDate = "";
        try {
          DateFormat dateFormat =
            DateFormat.getDateInstance(format, getLocale());
          // If no locale is remembered, getLocale throws on the null locale, so control lands in
          // the catch and the result stays empty.
          strDate += dateFormat.format(value);
        } catch (Exception e) {
            Log.error(_TAG + ": Exception in getFormattedDate() " +e.getMessage());
        }
        return strDate;
      }
    
    public static String getFormattedTime(java.util.Date value) {
        return getFormattedTime(value, DateFormat.SHORT);
    }
    
    public static String getFormattedTime(java.util.Date value, int format) {
        String strDate = "";
        try {
          DateFormat dateFormat =
            DateFormat.getTimeInstance(format, getLocale());
          strDate += dateFormat.format(value);
        } catch (Exception e) {
            Log.error(_TAG + ": Exception in getFormattedTime() " +e.getMessage());
        }
        return strDate;
      }
    
    public static String getTimezoneDisplayName() {
        String tzDisplayName = "";
        try {
            // The zone is the JVM default, not one tied to the remembered locale; only its name is
            // localized.
            TimeZone tz = TimeZone.getDefault();
            tzDisplayName = tz.getDisplayName(getLocale());
        } catch (Exception e) {
            Log.error(_TAG + ": Exception in getTimezoneDisplayName() " +e.getMessage());
        }
        return tzDisplayName;
    }
    
    // Uses the remembered locale if its language is supported, otherwise en_US
    private static java.util.Locale getLocale() {
        Locale locale = LocaleUtil.getLocale();

        String language = locale.getLanguage();
        String supportedLanguageList[] = { "en", "es", "fr", "it", "de", "zh"};
        // The language match ignores case and the country, so fr_CA is returned as is while ja_JP
        // falls back to en_US.
        for(int i=0; i<supportedLanguageList.length; i++){
            if(language.equalsIgnoreCase(supportedLanguageList[i]))
                return locale;
        }
        locale = new Locale("en", "US");

        return locale;
    }
}
