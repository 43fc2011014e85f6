package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelvaro.saas.gototraining.R;

import java.util.Locale;

/**
 *  Utility methods to assist with locales
 */
public class LocaleUtils {

  /**
   * Returns a Language name, written in that language, given an appropriate Locale code
   *
   * @param localeCode Locale code to use to get the Language name
   * @return Localized language name
   */
  public static String getDisplayLanguage(Context context, String localeCode) {
    String language = null;

    // Simplified Chinese uses a display name from the app resources
    String localeCodePrefix = localeCode.split("_")[0];
    // Only the text before the first underscore is compared; for example "zh_CN" gives "zh". A
    // code with no underscore is used whole.
    String chineseLocalePrefix = context.getString(R.string.simplified_chinese_locale_code_prefix);
    if (localeCodePrefix.equals(chineseLocalePrefix)) {
      language = context.getString(R.string.simplified_chinese_display_name);
    } else {
      Locale locale = new Locale(localeCodePrefix);
      // The name is written in its own language; for example "fr" gives "français". Region parts
      // are dropped, so "en_US" and "en_GB" give the same name.
      language = locale.getDisplayName(locale);
    }

    return language;
  }

  /**
   * Gets an application localized String array given the application Locale to use
   * @param localeCode Locale code to get the StringArray in
   * @param stringArrayResId Resource Id of the String array to get
   * @return String array in the provided Locale
   */
  public static String[] getLocalizedStringArray(Context context, String localeCode,
                                                 int stringArrayResId) {
    // Store the current configuration to revert back to later
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    // The previous locale is kept so it can be restored after the read.
    Locale currentLocale = configuration.locale;
    // Temporarily switch to the requested locale
    configuration.locale = new Locale(localeCode.split("_")[0]);
    // The locale has to be applied before the read, or the array comes from the previous locale.
    resources.updateConfiguration(configuration, null);
    // If this read throws, for an unknown resource id, the restore below does not run.
    String[] localizedStringArray = resources.getStringArray(stringArrayResId);

    // Revert back to the current configuration
    configuration.locale = currentLocale;
    // This restores the caller's locale for everything else that uses these resources.
    resources.updateConfiguration(configuration, null);
    return localizedStringArray;
  }

  /**
   * Gets an application localized String given the application Locale to use
   * @param localeCode Locale code to get the String in
   * @param stringResId Resource Id of the String to get
   * @return String in the provided Locale
   */
  public static String getLocalizedString(Context context, String localeCode,
                                          int stringResId) {
    // Only the language part of the locale code is used
    String language = localeCode.split("_")[0];

    // Store the current configuration to revert back to later
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    Locale currentLocale = configuration.locale;
    // Temporarily switch to the requested locale
    configuration.locale = new Locale(language);
    // This must come before getString, for the same reason as in getLocalizedStringArray.
    resources.updateConfiguration(configuration, null);
    String localizedString = resources.getString(stringResId);

    // Revert back to the current configuration
    configuration.locale = currentLocale;
    // If getString throws, this restore is skipped.
    resources.updateConfiguration(configuration, null);
    return localizedString;
  }
}
