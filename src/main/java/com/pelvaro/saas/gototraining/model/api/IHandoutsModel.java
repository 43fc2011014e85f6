/*
 * Contract for the list of session handouts, with replace, read and clear operations and an
 * availability check.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.networking.data.session.Handout;

import java.util.List;

public interface IHandoutsModel {
    boolean areHandoutsAvailable();

    void updateHandouts(final List<Handout> handouts);

    List<Handout> getHandouts();

    void clearHandouts();
}
