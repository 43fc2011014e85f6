package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.htmlactivity.ActivityParticipantInfo;

import java.util.Map;

public interface IHtmlActivity extends IEventSubscriber {
    /**
     * Event names for on and off. Each string must match exactly what the implementation emits.
     */
    String activityStarted = "activityStarted";
    String activityEnded = "activityEnded";

    /**
     * <p>
     * Return current activity state for me.
     * </p>
     *
     * @return Map<Integer, ActivityParticipantInfo> A map of participantIds and info.
     */
    Map<Integer, ActivityParticipantInfo> getMyActivityParticipantInfoMap();
}
