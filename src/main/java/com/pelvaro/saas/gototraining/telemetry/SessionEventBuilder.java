package com.pelvaro.saas.gototraining.telemetry;

import android.text.TextUtils;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.qna.QAndAMessage;
import com.pelvaro.saas.gototraining.model.api.IAttentivenessModel;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IHandoutsModel;
import com.pelvaro.saas.gototraining.model.api.IHeartsModel;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;

/**
 * Builds up the {@link ITelemetry.IEvent} for a single session.
 */
public class SessionEventBuilder {
    /**
     * Sentinel meaning no audio connection has happened yet. While timeToAudio holds it,
     * Time_To_Audio is left out of the event entirely.
     */
    private static final long UNINITIALIZED = -1;

    private static final String EVENT_SESSION = "Session";

    private static final String PROPERTY_SESSION_DURATION = "Duration";
    private static final String PROPERTY_TIME_TO_AUDIO = "Time_To_Audio";
    private static final String PROPERTY_MAX_UNINITIALIZED_COUNT = "Max_Number_of_Uninitialized_Participants";
    private static final String PROPERTY_MAX_TOTAL_PARTICIPANT_COUNT = "Max_Total_Participants";
    private static final String PROPERTY_MAX_ATTENDEE_COUNT = "Max_Number_of_Attendees";
    private static final String PROPERTY_MAX_PANELIST_COUNT = "Max_Number_of_Panelists";
    private static final String PROPERTY_MAX_ORGANIZER_COUNT = "Max_Number_of_Organizers";
    private static final String PROPERTY_LEAVE_REASON = "Leave_Reason";
    private static final String PROPERTY_HAND_RAISE_COUNT = "Hand_Raised_Count";
    private static final String PROPERTY_POLLS_ASKED = "Polls_Opened";
    private static final String PROPERTY_POLLS_ANSWERED = "Polls_Answered";
    private static final String PROPERTY_POLL_RESULTS_SHARED_COUNT = "Poll_Results_Shared";
    private static final String PROPERTY_QUESTIONS_ASKED = "Questions_Asked";
    private static final String PROPERTY_OUR_QUESTIONS_ANSWERED = "Our_Questions_Answered";
    private static final String PROPERTY_TOTAL_QUESTIONS_ANSWERED = "Total_Questions_Answered";
    private static final String PROPERTY_MAX_WEBCAM_COUNT = "Max_Number_of_Webcams";
    private static final String PROPERTY_SCREENVIEWING_USED = "Screenviewing_Used";
    private static final String PROPERTY_BECAME_ORGANIZER_UNMUTED = "Became_Organizer_Unmuted";
    private static final String PROPERTY_BECAME_SELF_UNMUTED = "Became_Self_Unmuted";
    private static final String PROPERTY_HANDOUT_DOWNLOADED = "Handout_Downloaded";
    private static final String PROPERTY_HANDOUTS_AVAILABLE = "Handouts_Available";
    private static final String PROPERTY_USED_VOIP = "Used_VOIP";
    private static final String PROPERTY_USED_PSTN = "Used_PSTN";
    private static final String PROPERTY_ATTEMPTED_PSTN = "Attempted_PSTN";
    private static final String PROPERTY_PROMOTED_TO_PANELIST = "Promoted_To_Panelist";
    private static final String PROPERTY_WAS_PRESENTER = "Was_Presenter";
    private static final String PROPERTY_HEARTS_ENABLED = "Hearts_Enabled";
    private static final String PROPERTY_MY_HEART_COUNT = "My_Heart_Count";
    private static final String PROPERTY_TOTAL_HEART_COUNT = "Total_Heart_Count";
    private static final String PROPERTY_ATTENTIVENESS_GRAPH_ENABLED = "Attentiveness_Graph_Enabled";
    private static final String PROPERTY_SCREEN_CAPTURE_SUPPORTED = "Screen_Capture_Supported";
    private static final String PROPERTY_SHARED_SCREEN_VIA_BUTTON = "Shared_Screen_Via_Button";
    private static final String PROPERTY_SHARED_SCREEN_VIA_NOTIFICATION = "Shared_Screen_Via_Notification";
    private static final String PROPERTY_SHARED_SCREEN = "Shared_Screen";
    private static final String PROPERTY_WEBCAM_FEED_DISABLED = "Webcam_Feed_Disabled";
    private static final String PROPERTY_WEBCAM_FEED_REENABLED = "Webcam_Feed_Reenabled";
    private static final String PROPERTY_WEBCAM_FEED_RESIZED = "Webcam_Feed_Resized";
    private static final String PROPERTY_WEBCAM_FEED_MOVED = "Webcam_Feed_Moved";
    private static final String PROPERTY_SHARE_WEBINAR_ENABLED = "Share_Webinar_Enabled";
    private static final String PROPERTY_SHARED_WEBINAR_WITH = "Shared_Webinar_With";
    private static final String PROPERTY_VIDEO_PUSH_ENABLED = "Video_Push_Enabled";

    private final TelemetrySharedPreferencesManager telemetrySharedPreferencesManager;
    private int myParticipantId;
    private IQAndAModel qAndAModel;
    private IHandoutsModel handoutsModel;
    private IHeartsModel heartsModel;
    private IAttentivenessModel attentivenessModel;

    private ITelemetry telemetry;
    private ISessionModel.LeaveReason leaveReason;

    private long sessionStartTime = 0;
    private int handRaiseCount = 0;
    private int pollOpenedCount = 0;
    private int pollAnsweredCount = 0;
    private int pollResultsSharedCount = 0;
    private int webcamCount = 0;
    private boolean webcamFeedDisabled = false;
    private boolean webcamFeedReenabled = false;
    private boolean webcamFeedResized = false;
    private boolean webcamFeedMoved = false;
    private boolean screenviewingUsed = false;
    private boolean becameOrganizerUnmuted = false;
    private boolean becameSelfUnmuted = false;
    private boolean handoutDownloaded = false;
    private boolean usedVoip = false;
    private boolean usedPstn = false;
    private boolean attemptedPstn = false;
    private long timeToAudio = UNINITIALIZED;
    private boolean screenCaptureSupported = false;
    private boolean startedScreenCaptureViaNotification = false;
    private boolean startedScreenCaptureViaButton = false;
    private boolean startedScreenCapture = false;
    private boolean promotedToPanelist = false;
    private boolean wasPresenter = false;
    private boolean videoPushEnabled = false;
    private boolean shareWebinarEnabled = false;
    private String shareAppName;

    /**
     * Replaced in dispose so that the maximum participant counts start over for each session.
     */
    private ParticipantCounter participantCounter = new ParticipantCounter();

    /**
     * myParticipantId of -1 and a null qAndAModel are tolerated, which only drops the Q&A
     * properties. The handouts, hearts and attentiveness models are dereferenced unconditionally
     * when the event is built.
     */
    public SessionEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager, int myParticipantId, IQAndAModel qAndAModel, IHandoutsModel handoutsModel, IHeartsModel heartsModel, IAttentivenessModel attentivenessModel) {
        this.telemetry = telemetry;
        this.telemetrySharedPreferencesManager = telemetrySharedPreferencesManager;
        this.myParticipantId = myParticipantId;
        this.qAndAModel = qAndAModel;
        this.handoutsModel = handoutsModel;
        this.heartsModel = heartsModel;
        this.attentivenessModel = attentivenessModel;
    }

    /**
     * Should be called when a session is started. Records the session start time.
     */
    public void onSessionStarted() {
        // Both Duration and Time_To_Audio subtract this time, so it must be set before any audio
        // callback and before onSessionLeft.
        this.sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Should be called when a session is stopped. An event will be sent, and the counters
     * and audio stats reset.
     * @param leaveReason The reason for the stopping.
     */
    public void onSessionLeft(ISessionModel.LeaveReason leaveReason) {
        // Stored before the event is built because constructSessionEvent reads it. A null reason
        // is reported as "Unknown".
        this.leaveReason = leaveReason;
        ITelemetry.IEvent sessionEvent = constructSessionEvent();
        telemetry.send(sessionEvent);
        // The reset runs after send so this builder can record a following session. The event
        // already holds string snapshots of the values.
        dispose();
    }

    /**
     * Should be called when a handout is downloaded.
     */
    public void onHandoutDownloaded() {
        handoutDownloaded = true;
    }

    /**
     * Should be called when the user raises their hand.
     */
    public void onHandRaised() {
        handRaiseCount++;
    }

    /**
     * Should be called when a poll is opened.
     */
    public void onPollOpened() {
        pollOpenedCount++;
    }

    /**
     * Should be called when  poll results are shared by the organizer.
     */
    public void onPollResultsShared() {
        pollResultsSharedCount++;
    }

    /**
     * Should be called when the user submits their answer to a poll.
     */
    public void onPollAnswered() {
        pollAnsweredCount++;
    }

    /**
     * Should be called when the user starts screenviewing.
     */
    public void onScreenViewingStarted() {
        screenviewingUsed = true;
    }

    /**
     * Should be called when the user starts or stops Video Push
     */
    public void onVideoPushStateChanged(boolean isVideoPushInProgress) {
        // Only the latest state is kept, so the property reports whether Video Push was on at
        // leave time, not whether it was ever used.
        this.videoPushEnabled = isVideoPushInProgress;
    }

    /**
     * Callback to indicate a change to the number of shown webcam feeds.
     * @param webcamCount The number of shown webcam feeds.
     */
    public void onWebcamCountUpdated(int webcamCount) {
        // Keeps the peak only; a lower count never reduces it. It stays 0 until a feed is shown,
        // and the webcam properties are sent only when it is above 0.
        if(this.webcamCount < webcamCount){
            this.webcamCount = webcamCount;
        }
    }

    /**
     * Should be called when a webcam feed is disabled.
     */
    public void onWebcamFeedDisabled() {
        webcamFeedDisabled = true;
    }

    /**
     * Should be called when a disabled webcam feed is reenabled.
     */
    public void onWebcamFeedReenabled() {
        webcamFeedReenabled = true;
    }

    /**
     * Should be called when a webcam feed is resized.
     */
    public void onWebcamFeedResized() {
        webcamFeedResized = true;
    }

    /**
     * Should be called when the video panel is moved (docked, moved).
     */
    public void onWebcamFeedMoved() {
        webcamFeedMoved = true;
    }

    /**
     * Should be called when a participant is added, removed or altered.
     * @param participantData The state of the participant.
     */
    public void onParticipantUpdated(IParticipantData participantData) {
        participantCounter.update(participantData);
    }

    /**
     * Callback to indicate a change to the user's muted/unmuted state.
     * @param muteState The user's new muted/unmuted state.
     */
    public void onMuteStateChanged(IAudio.MuteState muteState) {
        // Both flags are sticky and are never cleared here. UNMUTED sets both, SELF_MUTED sets
        // only becameOrganizerUnmuted, and any other state leaves both unchanged.
        switch (muteState) {
            case UNMUTED:
                if(!becameSelfUnmuted) {
                    becameSelfUnmuted = true;
                }
                if(!becameOrganizerUnmuted) {
                    becameOrganizerUnmuted = true;
                }
                break;

            case SELF_MUTED:
                if(!becameOrganizerUnmuted) {
                    becameOrganizerUnmuted = true;
                }
                break;
        }
    }

    /**
     * Callback to indicate a change to the user's audio mode.
     * @param audioState The user's audio mode (if any) they are currently connected to
     */
    public void onAudioConnected(IAudioModel.AudioState audioState) {
        // PSTN_WAITING counts only as an attempt. CONNECTED_PSTN counts as both an attempt and a
        // use. Any other state sets no flag.
        switch (audioState) {
            case CONNECTED_PSTN:
                attemptedPstn = true;
                usedPstn = true;
                break;
            case PSTN_WAITING:
                attemptedPstn = true;
                break;
            case CONNECTED_VOIP:
                usedVoip = true;
                break;
        }
        if(audioState == IAudioModel.AudioState.CONNECTED_PSTN || audioState == IAudioModel.AudioState.CONNECTED_VOIP) {
            // This is measured from onSessionStarted, so that call must come first. Every later
            // CONNECTED_PSTN or CONNECTED_VOIP overwrites the value, so the last connection wins.
            // Example: started at 10,000 ms and connected at 13,500 ms gives 3,500, sent as
            // "3.50".
            timeToAudio = System.currentTimeMillis() - sessionStartTime;
        }
    }

    /**
     * Should be called when it is detected that screen capture (screen sharing) is supported
     */
    public void onScreenCaptureSupported() {
        screenCaptureSupported = true;
    }

    /**
     * Should be called when screen capture is started.
     */
    public void onScreenCaptureStarted() {
        startedScreenCapture = true;
    }

    /**
     * Should be called when screen capture is started via the toggle button.
     */
    public void onScreenCaptureStartedViaButton() {
        startedScreenCaptureViaButton = true;
    }

    /**
     * Should be called when screen capture is started via the notification.
     */
    public void onScreenCaptureStartedViaNotification() {
        startedScreenCaptureViaNotification = true;
    }

    /**
     * Should be called when the user is promoted to panelist. This event should also be followed
     * up by a {@link #onPromotedToPresenter()} call if the user was selected as the presenter.
     */
    public void onPromotedToPanelist() {
        promotedToPanelist = true;
    }

    /**
     * Should be called when the user is promoted to presenter. Should only be sent after a
     * previous {@link #onPromotedToPanelist()} call.
     */
    public void onPromotedToPresenter() {
        wasPresenter = true;
    }

    /**
     * Should be called when the share webinar feature is enabled
     */
    public void onShareWebinarEnabled() {
        shareWebinarEnabled = true;
    }

    /**
     * Should be called when the webinar has been shared successfully
     */
    public void onWebinarShared(String appName) {
        // A later call replaces the earlier app name.
        shareAppName = appName;
    }

    private ITelemetry.IEvent constructSessionEvent() {
        // The super properties go in first, and the session-specific properties are added on top
        // of them.
        ITelemetry.IEvent sessionEvent = TelemetryEventFactory.createEventWithSuperProperties(EVENT_SESSION, telemetry, telemetrySharedPreferencesManager);

        // The raw values.
        sessionEvent.add(PROPERTY_SESSION_DURATION, formatTime(System.currentTimeMillis() - sessionStartTime));
        if (timeToAudio != UNINITIALIZED) {
            sessionEvent.add(PROPERTY_TIME_TO_AUDIO, formatTime(timeToAudio));
        }
        sessionEvent.add(PROPERTY_ATTEMPTED_PSTN, String.valueOf(attemptedPstn));
        sessionEvent.add(PROPERTY_USED_PSTN, String.valueOf(usedPstn));
        sessionEvent.add(PROPERTY_USED_VOIP, String.valueOf(usedVoip));
        sessionEvent.add(PROPERTY_LEAVE_REASON, getLeaveReasonString(leaveReason));
        sessionEvent.add(PROPERTY_HAND_RAISE_COUNT, String.valueOf(handRaiseCount));
        sessionEvent.add(PROPERTY_POLLS_ASKED, String.valueOf(pollOpenedCount));
        sessionEvent.add(PROPERTY_POLLS_ANSWERED, String.valueOf(pollAnsweredCount));
        sessionEvent.add(PROPERTY_POLL_RESULTS_SHARED_COUNT, String.valueOf(pollResultsSharedCount));
        sessionEvent.add(PROPERTY_SCREENVIEWING_USED, String.valueOf(screenviewingUsed));
        sessionEvent.add(PROPERTY_BECAME_ORGANIZER_UNMUTED, String.valueOf(becameOrganizerUnmuted));
        sessionEvent.add(PROPERTY_BECAME_SELF_UNMUTED, String.valueOf(becameSelfUnmuted));
        sessionEvent.add(PROPERTY_SHARED_SCREEN_VIA_BUTTON, String.valueOf(startedScreenCaptureViaButton));
        sessionEvent.add(PROPERTY_SHARED_SCREEN_VIA_NOTIFICATION, String.valueOf(startedScreenCaptureViaNotification));
        sessionEvent.add(PROPERTY_SHARED_SCREEN, String.valueOf(startedScreenCapture));
        sessionEvent.add(PROPERTY_SCREEN_CAPTURE_SUPPORTED, String.valueOf(screenCaptureSupported));
        sessionEvent.add(PROPERTY_PROMOTED_TO_PANELIST, String.valueOf(promotedToPanelist));
        sessionEvent.add(PROPERTY_WAS_PRESENTER, String.valueOf(wasPresenter));
        // Counts the handouts available at send time, not how many appeared during the session.
        sessionEvent.add(PROPERTY_HANDOUTS_AVAILABLE, String.valueOf(handoutsModel.getHandouts().size()));
        sessionEvent.add(PROPERTY_HANDOUT_DOWNLOADED, String.valueOf(handoutDownloaded));
        // The webcam feed flags are sent only together with a non-zero maximum webcam count.
        if(webcamCount > 0) {
            sessionEvent.add(PROPERTY_MAX_WEBCAM_COUNT, String.valueOf(webcamCount));
            sessionEvent.add(PROPERTY_WEBCAM_FEED_DISABLED, String.valueOf(webcamFeedDisabled));
            sessionEvent.add(PROPERTY_WEBCAM_FEED_REENABLED, String.valueOf(webcamFeedReenabled));
            sessionEvent.add(PROPERTY_WEBCAM_FEED_RESIZED, String.valueOf(webcamFeedResized));
            sessionEvent.add(PROPERTY_WEBCAM_FEED_MOVED, String.valueOf(webcamFeedMoved));
        }

        addParticipantCounts(sessionEvent);
        addQAndA(sessionEvent, myParticipantId, qAndAModel);

        // Hearts and attentiveness values are read live from their models when the event is built.
        sessionEvent.add(PROPERTY_HEARTS_ENABLED, String.valueOf(heartsModel.isHeartsEnabled()));
        sessionEvent.add(PROPERTY_MY_HEART_COUNT, String.valueOf(heartsModel.getMyHeartCount()));
        sessionEvent.add(PROPERTY_TOTAL_HEART_COUNT, String.valueOf(heartsModel.getTotalHeartCount()));
        sessionEvent.add(PROPERTY_ATTENTIVENESS_GRAPH_ENABLED, String.valueOf(attentivenessModel.attentivenessGraphEnabled()));
        sessionEvent.add(PROPERTY_SHARE_WEBINAR_ENABLED, String.valueOf(shareWebinarEnabled));
        sessionEvent.add(PROPERTY_VIDEO_PUSH_ENABLED, String.valueOf(videoPushEnabled));
        // Shared_Webinar_With appears only after onWebinarShared has been called with a non-null
        // name.
        if(shareAppName != null) {
            sessionEvent.add(PROPERTY_SHARED_WEBINAR_WITH, String.valueOf(shareAppName));
        }

        return sessionEvent;
    }

    private void addParticipantCounts(ITelemetry.IEvent sessionEvent) {
        sessionEvent.add(PROPERTY_MAX_UNINITIALIZED_COUNT, String.valueOf(participantCounter.getMaxUninitializedCount()));
        sessionEvent.add(PROPERTY_MAX_ATTENDEE_COUNT, String.valueOf(participantCounter.getMaxAttendeeCount()));
        sessionEvent.add(PROPERTY_MAX_PANELIST_COUNT, String.valueOf(participantCounter.getMaxPanelistCount()));
        sessionEvent.add(PROPERTY_MAX_ORGANIZER_COUNT, String.valueOf(participantCounter.getMaxOrganizerCount()));
        sessionEvent.add(PROPERTY_MAX_TOTAL_PARTICIPANT_COUNT, String.valueOf(participantCounter.getMaxTotalParticipantCount()));
    }

    private void addQAndA(ITelemetry.IEvent sessionEvent, int myParticipantId, IQAndAModel qAndAModel) {
        // -1 means our own participant id is unknown. In that case, or when there is no Q&A model,
        // all three question properties are omitted rather than sent as zero.
        if(myParticipantId != -1 && qAndAModel != null) {
            int questionsAsked = 0;
            int questionsAnswered = 0;
            int totalQuestionsAnswered = 0;
            for(Object msgObject : qAndAModel.getMessages()) {
                // Entries that are not QAndAMessage are skipped and counted nowhere.
                if (msgObject instanceof QAndAMessage) {
                    boolean messageWasAnswered;
                    QAndAMessage msg = (QAndAMessage) msgObject;
                    // A question counts as answered only when the answer text is non-null and
                    // non-empty.
                    messageWasAnswered = !TextUtils.isEmpty(msg.getAnswerText());
                    // A question counts as ours when the number before the first '-' of its id
                    // equals myParticipantId. For example, "42-7" belongs to participant 42.
                    if(getParticipantId(msg.getQandAId()) == myParticipantId) {
                        questionsAsked++;
                        if(messageWasAnswered) {
                            questionsAnswered++;
                        }
                    }
                    if(messageWasAnswered) {
                        totalQuestionsAnswered++;
                    }
                }
            }

            sessionEvent.add(PROPERTY_QUESTIONS_ASKED, String.valueOf(questionsAsked));
            sessionEvent.add(PROPERTY_OUR_QUESTIONS_ANSWERED, String.valueOf(questionsAnswered));
            sessionEvent.add(PROPERTY_TOTAL_QUESTIONS_ANSWERED, String.valueOf(totalQuestionsAnswered));
        } // else we don't have your participant ID /or/ you aren't a participant.
    }

    /**
     * Clears the counters and audio stats and sets sessionStartTime back to 0. The participant
     * counter starts fresh.
     */
    private void dispose() {
        sessionStartTime = 0;
        handRaiseCount = 0;
        pollOpenedCount = 0;
        pollAnsweredCount = 0;
        pollResultsSharedCount = 0;
        webcamCount = 0;
        screenviewingUsed = false;
        becameOrganizerUnmuted = false;
        becameSelfUnmuted = false;
        usedVoip = false;
        usedPstn = false;
        attemptedPstn = false;
        timeToAudio = 0;

        participantCounter = new ParticipantCounter();
    }

    private String formatTime(long time) {
        final float MILLISECONDS_PER_SECOND = 1000f;
        // Converts milliseconds to seconds with two decimals: 125,456 ms gives "125.46". No Locale
        // is passed, so the default locale picks the decimal separator, for example "125,46" under
        // a German locale.
        return String.format("%.2f", time / MILLISECONDS_PER_SECOND);
    }

    /**
     * Maps leave reasons to fixed telemetry strings. Both null and any constant not listed produce
     * "Unknown".
     */
    protected static String getLeaveReasonString(ISessionModel.LeaveReason leaveReason) {
        String reason;

        if (leaveReason == null) {
            reason = "Unknown";
        }
        else {
            switch (leaveReason)
            {
                case SESSION_ENDED:
                    reason = "Session_Ended";
                    break;

                case DISMISSED:
                    reason = "Dismissed";
                    break;

                case SESSION_LEFT:
                    reason = "Left_Session";
                    break;

                case SESSION_LEFT_ON_CONNECTION_LOST:
                    reason = "Left_Session_On_Connection_Lost";
                    break;

                case SESSION_LEFT_RECONNECT_FAILED:
                    reason = "Left_Session_Reconnect_Failed";
                    break;

                case SESSION_DOES_NOT_EXIST_OR_TERMINATED:
                    reason = "Session_Does_Not_Exist_Or_Terminated";
                    break;

                default:
                    reason = "Unknown";
                    break;
            }
        }

        return reason;
    }

    private int getParticipantId(String qAndAId) {
        // An id without '-' keeps the whole string. A leading part that is empty or not numeric
        // makes parseInt throw NumberFormatException. That exception escapes onSessionLeft before
        // the event is sent.
        String[] tokens = qAndAId.split("-"); // the participant id is the part before the first '-'
        return Integer.parseInt(tokens[0]);
    }
}
