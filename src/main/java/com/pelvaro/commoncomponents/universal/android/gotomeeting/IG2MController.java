/*
 * Declares the contract for a meeting controller: starting services, joining and leaving a
 * meeting, and passing int message codes to a registered Android Handler. Most of the body is int
 * constants in separate families: status and error message codes, media channel group numbers,
 * sub-channel numbers, and TP_ info types. The families reuse values, for example 1 is both
 * BROKER_CONNECT_FAILED and MC_INFRASTRUCTURE_GRP, and 20 is both START_SCREEN_SHARING and
 * CH_CHAT_ALL. A number therefore means something only together with the family it is read in.
 * IG2MControllerListener receives a single int message id per event.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting;

import android.os.Handler;

public interface IG2MController
{
    /**
     * -1 is below every other message code in this interface, since the rest start at
     * SERVICES_STARTED = 0.
     */
    public static final int NO_MESSAGE = -1;

    // Service start failures
    public final static int BROKER_CONNECT_FAILED = 1;

    public final static int IN_SESSION_SERVICE_START_FAILED = 2;

    public final static int VOICE_SERVICE_START_FAILED = 3;

    // Status Messages for content events
    public final static int START_SCREEN_SHARING = 20;

    public final static int STOP_SCREEN_SHARING = 21;

    // Once the g2m services are started
    public final static int SERVICES_STARTED = 0;

    // When the user is in the joined state in the session
    public final static int JOINED_SUCCEEDED = 4;

    public final static int JOINED_FAILED = 5;

    public final static int SESSION_STATUS_STARTED = 6;

    public final static int SESSION_STATUS_NOT_STARTED = 7;

    public final static int SESSION_STATUS_NO_SUCH_MEETING = 8;

    public final static int SESSION_STATUS_EXPIRED = 9;

    public final static int SESSION_STATUS_UNKNOWN = 10;

    public final static int SESSION_PRESENTER_CHANGED = 11;

    public final static int SESSION_SHUTDOWN = 12;

    public final static int JOIN_RECENT_MEETING = 18;

    /**
     * Password results use 15 to 17, between the session statuses and the screen-sharing codes.
     */
    public final static int MEETING_PASSWORD_MAXIMUM_ATTEMPTS_REACHED = 15;

    public final static int MEETING_PASSWORD_REQUIRED = 16;

    public final static int MEETING_PASSWORD_INVALID = 17;

    public final static int SERVER_ERROR = 25;

    public final static int LOST_CONNECTION = 22;

    public final static int CONNECTION_ERROR = 26;

    public final static int JOIN_TIMEOUT_ERROR = 27;

    public final static int SECURITY_ERROR = 28;

    public final static int NETWORK_CONNECTIVITY_ERROR = 29;

    public final static int SOCKET_TIMEOUT_ERROR = 32;

    /**
     * The values from 9006 to 9012 form a separate block that does not overlap the small status
     * codes or any channel number.
     */
    public final static int BAD_PROTOCOL = 9012;

    public final static int NO_ACCESS = 9010;

    public final static int NOT_FOUND = 9011;

    public final static int PARTICIPANT_HAS_GONE = 9006;

    public final static int SESSION_IS_FULL = 9007;

    public final static int PARTICIPANT_IS_DISMISSED = 9008;

    public final static int UNDEFINED = 9009;

    /**
     * 2001 falls outside both the low status range and the 9006 to 9012 block.
     */
    public final static int E_SOME_ERROR = 2001;

    public final static int CHANGE_CHROME_VISIBILITY = 31;

    public final static int NO_VOIP_MEETING = 36;

    public final static int SESSION_NOT_SUPPORTED = 35;

    public final static int SESSION_IS_G2W_SESSION = 41;

    public final static int SESSION_GLOBAL_BROKER = 42;

    public final static int SESSION_WEBINAR_UNABLE_TO_JOIN = 45;

    public final static int SESSION_TRAINING_UNABLE_TO_JOIN = 47;

    public final static int STATUS_JOIN_CANCELED = 46;

    public final static int UNABLE_TO_PROCESS = 44;

    public final static int DIALOG_DISMISSED = 43;

    public final static int SUCCESSFUL_RECONNECT = 40;

    /**
     * NEW_EP_AVAILABLE and NEW_EP_AVAILABLE_FORCE_UPGRADE are separate codes, so a plain new
     * version and a required upgrade can be reported as different messages.
     */
    public final static int NEW_EP_AVAILABLE = 37;

    public final static int NEW_EP_AVAILABLE_FORCE_UPGRADE = 38;

    public final static int SCREEN_SHARING_NOT_SUPPORTED = 34;

    // Media channel groups
    public final static int MC_INFRASTRUCTURE_GRP = 1;

    public final static int MC_PARTICIPANTS_GRP = 2;

    public final static int MC_SUPERUSERS_GRP = 3;

    public final static int MC_DISMISSED_GRP = 4;

    public final static int MC_PRESENTERS_GRP = 5;

    public final static int MC_E2ESECINIT_GRP = 6;

    public final static int MC_AUTHENTICATED_GRP = 7;

    public final static int MC_AUTHENTICATORS_GRP = 8;

    public final static int MC_AUTHORS_GRP = 9;

    public final static int MC_AUTHVOLUNTEERS_GRP = 10;

    public final static int MC_GONE_GRP = 11;

    // Bundle names
    public static final String BUNDLENAME_PRESENTER = "PRESENTER";

    // Sub channels
    public final static int CH_INPUT_BASE = 1002;

    /**
     * Follows CH_INPUT_BASE = 1002, so the two base channels are consecutive numbers.
     */
    public final static int CH_ACK_BASE = 1003;

    public final static int CH_TESTING = 70;

    public final static int CH_TESTS_SUBMITTED = 71;

    public final static int CH_MATERIALS = 60;

    public final static int CH_MATERIALS_SET = 61;

    public final static int CH_FEEDBACK = 50;

    /**
     * Shares the value 20 with START_SCREEN_SHARING and, like the other chat channels 20 to 23,
     * has to be read as a channel number and not as a message code.
     */
    public final static int CH_CHAT_ALL = 20;

    public final static int CH_CHAT_ORGANIZERS = 21;

    public final static int CH_CHAT_PRESENTERS = 22;

    public final static int CH_CHAT_PANELISTS = 23;

    public final static int CH_CONTROL_AUTHORS = 10;

    public final static int CH_CONTROL_ATTENDEES = 11;

    public final static int CH_SCREENSHARING = 15;

    public final static int CH_POLLING_RESPONSE = 41;

    public final static int CH_POLLS = 42;

    public final static int CH_QUESTIONS = 30;

    public final static int CH_ANSWERS = 31;

    public final static int CH_SHAREDQUESTIONS = 32;

    /**
     * 7410 lies far above the other sub-channel numbers, so it cannot collide with them.
     */
    public static final int CH_DIRECTED_MSG = 7410;

    public static final int CH_SALT = 5;

    /**
     * The TP_ values 200 to 205 run consecutively and stay clear of the channel and message ranges
     * above.
     */
    public static final int TP_DISPLAY_INFO = 200;

    public static final int TP_SCREEN_INFO = 201;

    public static final int TP_CURSOR_POSITION_INFO = 202;

    public static final int TP_CURSOR_IMAGE_INFO = 203;

    public static final int TP_INPUT_TOKENS_INFO = 204;

    public static final int TP_ACK_EPOCH_INFO = 205;

    void intializationForJoinMeeting();

    void startServices();

    void leaveMeeting(boolean status);

    /**
     * Pairs with unregisterHandler; the int message codes declared above are the kind of value
     * sendMessageToHandler takes as msgId.
     */
    void registerHandler(Handler handler);

    void unregisterHandler();

    void sendMessageToHandler(int msgId, Object data);

    void publishMyBusinessCard();

    /**
     * Events arrive as a bare int id, with no payload, unlike sendMessageToHandler, which also
     * passes an Object.
     */
    public interface IG2MControllerListener
    {
        void g2mControllerEvent(int msgID);
    }
}
