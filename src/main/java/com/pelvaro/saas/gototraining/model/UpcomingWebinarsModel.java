/*
 * Holds the upcoming webinar list, sorted with SortWebinarsByDateComparator when stored.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.ui.util.SortWebinarsByDateComparator;

import java.util.Collections;
import java.util.List;

public class UpcomingWebinarsModel implements IUpcomingWebinarsModel {

  private List<IWebinarDetails> upcomingWebinars;

  @Override
  public List<IWebinarDetails> getUpcomingWebinars() {
    return upcomingWebinars;
  }

  /**
   * Sorts the caller's list in place and then keeps that same list, so the caller sees the new
   * order too; the list must not be null, and getUpcomingWebinars returns null until this is
   * called.
   */
  @Override
  public void setUpcomingWebinars(List<IWebinarDetails> upcomingWebinars) {
    Collections.sort(upcomingWebinars, new SortWebinarsByDateComparator());
    this.upcomingWebinars = upcomingWebinars;
  }
}
