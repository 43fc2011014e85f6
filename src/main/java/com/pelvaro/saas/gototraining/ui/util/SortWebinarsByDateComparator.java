/*
 * Orders webinars by start time, earliest first, by parsing each ISO 8601 start string into a Date
 * and comparing the two. A string that fails to parse makes TimeUtils throw.
 */
package com.pelvaro.saas.gototraining.ui.util;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

import java.util.Comparator;
import java.util.Date;

public class SortWebinarsByDateComparator  implements Comparator<IWebinarDetails> {
  @Override
  public int compare(IWebinarDetails o1, IWebinarDetails o2) {
    Date webinarDate1 = TimeUtils.iso8601ToDate(o1.getStartTime());
    Date webinarDate2 = TimeUtils.iso8601ToDate(o2.getStartTime());
    return webinarDate1.compareTo(webinarDate2);
  }
}
