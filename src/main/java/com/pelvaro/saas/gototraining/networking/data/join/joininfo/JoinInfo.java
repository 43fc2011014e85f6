/*
 * Root object that Gson builds from the join response. It groups the organizer, participant,
 * screen-sharing session and audio sections with webinar flags and video push URLs, and callers
 * reach the nested sections through its getters.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.google.gson.annotations.SerializedName;

public class JoinInfo {
    @SerializedName("webinar")
    private Boolean isWebinar;

    /**
     * The JSON key is meetingId, though the field is named for the webinar.
     */
    @SerializedName("meetingId")
    private String webinarId;

    @SerializedName("webinarKey")
    private String webinarKey;

    @SerializedName("subject")
    private String subject;

    @SerializedName("organizer")
    private OrganizerInfo organizerInfo;

    @SerializedName("participant")
    private ParticipantInfo participantInfo;

    /**
     * The screenSharing section is parsed as CommSessionInfo, and getSessionId reads through it.
     */
    @SerializedName("screenSharing")
    private CommSessionInfo commSessionInfo;

    @SerializedName("audio")
    private AudioInfo audioInfo;

    @SerializedName("passwordRequired")
    private Boolean passwordRequired;

    @SerializedName("videoPushPlayerUrl")
    private String videoPushPlayerUrl;

    @SerializedName("inSession")
    private Boolean inSession;

    @SerializedName("meetingType")
    private String meetingType;

    @SerializedName("allowChatAndQA")
    private Boolean allowChatAndQAndA;

    public String getSessionId(){
        // Delegates to the screen-sharing section, so that section must be present in the JSON
        // before this is called.
        return commSessionInfo.getSessionId();
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public ParticipantInfo getParticipantInfo() {
        return participantInfo;
    }

    public CommSessionInfo getCommSessionInfo() {
        return commSessionInfo;
    }

    @SerializedName("videoPushServiceUrl")
    private String videoPushServiceUrl;

    public String getVideoPushPlayerUrl() {
        return videoPushPlayerUrl;
    }

    public String getVideoPushServiceUrl() {
        return videoPushServiceUrl;
    }
}
