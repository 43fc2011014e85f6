package com.pelvaro.saas.gototraining.ui.util;

import android.text.TextUtils;

/**
 *  Name utilities to assist with getting names of people
 */
public class NameUtils {

  /**
   * Get initials of attendee name
   * (first initial of the first 2 words in their name, concatenated together)
   */
  public static String getInitials(String name) {
    // Returns null for a null or empty name, or when no token yields a letter. Otherwise it
    // returns at most two characters with their case kept; for example "ada mae king" gives "am".
    String initials = null;
    if (!TextUtils.isEmpty(name)) {
      String[] nameSplit = name.split("\\s+");
      StringBuilder initialsSB = new StringBuilder(2);
      for (int i = 0; i < nameSplit.length && initialsSB.length() < 2; i++) {
        // Leading whitespace makes the first token empty, and this length check skips it.
        if (nameSplit[i].length() > 0 && nameSplit[i] != null) {
          initialsSB.append(nameSplit[i].charAt(0));
        }
      }
      if (initialsSB.length() >= 1) {
        initials = initialsSB.toString();
      }
    }
    return initials;
  }

  /**
   * Get the initial of the given name
   * Which is the first character of the name, uppercase
   */
  public static String getInitial(String name) {
    String initials = null;
    if (!TextUtils.isEmpty(name)) {
      // Only the first character is uppercased; the rest of the name is ignored.
      initials = name.substring(0, 1).toUpperCase();
    }
    return initials;
  }
}
