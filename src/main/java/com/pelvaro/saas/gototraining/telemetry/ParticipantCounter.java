/*
 * Tracks how many participants hold each role right now and the highest count each role, and the
 * total, has reached. Each update either removes a participant whose state is Gone or records its
 * present role. The map from participant id to last known role is what keeps the current counters
 * consistent, because a role change must undo the old role before counting the new one. Peak
 * values only ever grow; they are raised inside incrementRole and nothing lowers them.
 */
package com.pelvaro.saas.gototraining.telemetry;

import com.pelvaro.commoncomponents.participant.IParticipantData;

import java.util.HashMap;
import java.util.Map;

public class ParticipantCounter {
    private int currentUninitializedCount = 0;
    private int currentAttendeeCount = 0;
    private int currentPanelistCount = 0;
    private int currentOrganizerCount = 0;

    private int maxUninitializedCount = 0;
    private int maxAttendeeCount = 0;
    private int maxPanelistCount = 0;
    private int maxOrganizerCount = 0;
    private int maxTotalParticipantCount = 0;

    /**
     * Last role seen for each participant id; an id is present exactly while that participant is
     * counted in one of the current counters.
     */
    private Map<Integer, IParticipantData.Role> currentRoles = new HashMap<>();

    public void update(IParticipantData participantData) {
        if (participantData.getState() == IParticipantData.State.Gone) {
            onParticipantLeft(participantData.getId());
        } else {
            updateParticipant(participantData);
        }
    }

    public int getMaxUninitializedCount() {
        return maxUninitializedCount;
    }
    public int getMaxAttendeeCount() {
        return maxAttendeeCount;
    }
    public int getMaxPanelistCount() {
        return maxPanelistCount;
    }
    public int getMaxOrganizerCount() {
        return maxOrganizerCount;
    }
    public int getMaxTotalParticipantCount() {
        return maxTotalParticipantCount;
    }

    private void updateParticipant(IParticipantData participantData) {
        // Null when this id has not been seen before, which marks a first-time participant.
        IParticipantData.Role currentRole = currentRoles.get(participantData.getId());
        IParticipantData.Role newRole = participantData.getRole();
        // A role change is a decrement then an increment, so the total stays the same: with two
        // attendees, one becoming a panelist gives attendee 1, panelist 1, and the attendee peak
        // stays 2.
        if (newRole != currentRole) {
            if (currentRole != null) {
                decrementRole(currentRole);
            }
            incrementRole(newRole);
        }
        // Stored even when the role is unchanged, which leaves the map as it was.
        currentRoles.put(participantData.getId(), participantData.getRole());
    }

    private void onParticipantLeft(int id) {
        // Ids not in the map are ignored, so a Gone for an unseen participant or a repeated Gone
        // does not push any counter below its true value.
        if (currentRoles.containsKey(id)) {
            IParticipantData.Role role = currentRoles.get(id);
            decrementRole(role);
            // Removal lets the same id rejoin later and be counted again as new.
            currentRoles.remove(id);
        }
    }

    private void incrementRole(IParticipantData.Role role) {
        switch (role) {
            case Organizer:
                currentOrganizerCount++;
                if (currentOrganizerCount > maxOrganizerCount) {
                    maxOrganizerCount = currentOrganizerCount;
                }
                break;
            case Panelist:
                currentPanelistCount++;
                if (currentPanelistCount > maxPanelistCount) {
                    maxPanelistCount = currentPanelistCount;
                }
                break;
            case Attendee:
                currentAttendeeCount++;
                if (currentAttendeeCount > maxAttendeeCount) {
                    maxAttendeeCount = currentAttendeeCount;
                }
                break;
            case Uninitialized:
                currentUninitializedCount++;
                if (currentUninitializedCount > maxUninitializedCount) {
                    maxUninitializedCount = currentUninitializedCount;
                }
                break;
        }
        // The total is rebuilt from all four counters after each increment, so its peak reflects
        // simultaneous presence and not the number of joins.
        int currentTotalParticipantCount = currentOrganizerCount + currentPanelistCount + currentAttendeeCount + currentUninitializedCount;
        if (maxTotalParticipantCount < currentTotalParticipantCount) {
            maxTotalParticipantCount = currentTotalParticipantCount;
        }
    }

    /**
     * Peaks are not touched here because a decrease can never raise a maximum.
     */
    private void decrementRole(IParticipantData.Role role) {
        switch (role) {
            case Organizer:
                currentOrganizerCount--;
                break;
            case Panelist:
                currentPanelistCount--;
                break;
            case Attendee:
                currentAttendeeCount--;
                break;
            case Uninitialized:
                currentUninitializedCount--;
                break;
        }
    }
}
