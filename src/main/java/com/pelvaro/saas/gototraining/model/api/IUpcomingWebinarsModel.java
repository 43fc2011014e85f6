/*
 * Contract for holding the list of upcoming webinar details, replaced as a whole through the
 * setter.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

import java.util.List;

public interface IUpcomingWebinarsModel {
    List<IWebinarDetails> getUpcomingWebinars();

    void setUpcomingWebinars(final List<IWebinarDetails> upcomingWebinars);
}
