/*
 * Keeps the current handout list in step with the server's list. updateHandouts reconciles the
 * held list against each new list by equals and then sorts it by Handout's natural order, while
 * the other methods read or empty that same list.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IHandoutsModel;
import com.pelvaro.saas.gototraining.networking.data.session.Handout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HandoutsModel implements IHandoutsModel {

  private List<Handout> handouts = new ArrayList<>();

  @Override
  public boolean areHandoutsAvailable() {
    return !handouts.isEmpty();
  }

  /**
   * Edits the list in place rather than replacing it, so a reference from getHandouts sees the
   * change. For example, held [A, B] with update [B, C] drops A, appends C and sorts, and a
   * duplicate in the update is added only once.
   */
  @Override
  public synchronized void updateHandouts(List<Handout> updatedHandouts) {
    if (updatedHandouts == null) {
      handouts.clear();
    } else {
      ArrayList<Handout> handoutsToRemove = new ArrayList<>();
      for (Handout handout : handouts) {
        if (!updatedHandouts.contains(handout)) {
          handoutsToRemove.add(handout);
        }
      }

      for(Handout handout : handoutsToRemove) {
        handouts.remove(handout);
      }

      for (Handout handout : updatedHandouts) {
        if (!handouts.contains(handout)) {
          handouts.add(handout);
        }
      }

      Collections.sort(handouts);
    }
  }

  @Override
  public void clearHandouts() {
    handouts.clear();
  }

  @Override
  public synchronized List<Handout> getHandouts() {
    return handouts;
  }
}
