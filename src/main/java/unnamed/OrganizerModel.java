package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The organizer's state: sign-in through the auth service, the account, the organizer's meetings from the meeting
 * service and the session the organizer runs. Listeners hear about each change.
 */
public class OrganizerModel {

    public interface LoginStateListener {
        void onLoggingIn();
        void onLoggingInDone();
    }

    /** Sign-in failures; each listener implements the ones it shows. */
    public interface LoginErrorListener {
        default void onInvalidCredentials() { }
        default void onAccountLocked() { }
        default void onPasswordResetRequired() { }
        default void onNoG2MPlan() { onNoG2mPlan(); }
        default void onNoG2mPlan() { }
        default void onJoinFailed() { }
        default void onLoginUnrecoverableError() { }
    }

    public interface GlobalOnlyListener {
        void showGlobalOnlyBanner();
        void hideGlobalOnlyBanner();
    }

    public interface MeetingsListener {
        void onMeetingsUpdated();
        void onMeetingsCleared();
    }

    public interface StatusListener {
        void onStartMeetingError(int reason);
        void onEndMeetingUpdated(int reason);
    }

    /** Hears about the organizer's sign-in state (settings show or hide "log out"). */
    public interface OrganizerModelListener {
        void showLogoutLayout();
        void hideLogoutLayout();
    }

    /** Hears about the session an organizer started from the hallway. */
    public interface Listener {
        void onEndSessionResult(int result);
        void onEncodedDataReceived(String encodedData);
        void onTextMessage(String msg);
        void onNotificationMessage(String msg);
        void onParticipantListChanged(String participantIdList);
        void onParticipantUpdated(String participantId);
    }

    public interface OrganizerListener {
        void onOrganizerUpdated(String jsonData);
        void onSessionUpdated(String jsonData);
        void onRoomChanged(String jsonData);
        void onMeetingEnded(String userName);
        void onMeetingIdReceived(String meetingId);
        void hideFreeTrial();
        void showFreeTrialLayout();
    }

    public interface MeetingEventListener {
        void onMeetingEvent(MeetingEvent event);
    }

    /** The signed-in account. */
    public static class Account {
        private final SessionCredentials credentials;

        Account(SessionCredentials credentials) {
            this.credentials = credentials;
        }

        public String getAuthToken() {
            return credentials.getAuthToken();
        }

        public boolean isLegacy() {
            return credentials.supportsTokenExpiry();
        }
    }

    /** A session the organizer runs. */
    public static class Session {
        private final Long id;
        private final String token;
        private final String meetingId;
        private final SessionCredentials credentials;

        public Session(Long id, String token, String meetingId, SessionCredentials credentials) {
            this.id = id;
            this.token = token;
            this.meetingId = meetingId;
            this.credentials = credentials;
        }

        public Long getId() { return id; }
        public String getToken() { return token; }
        public String getMeetingId() { return meetingId; }
        public SessionCredentials getCredentials() { return credentials; }
    }

    private final AudioRouterApi authService = new AudioRouter();

    private final ListenerList<LoginStateListener> stateListeners = new ListenerList<LoginStateListener>();
    private final ListenerList<LoginErrorListener> errorListeners = new ListenerList<LoginErrorListener>();
    private final ListenerList<GlobalOnlyListener> globalOnlyListeners = new ListenerList<GlobalOnlyListener>();
    private final ListenerList<MeetingsListener> meetingsListeners = new ListenerList<MeetingsListener>();
    private final ListenerList<StatusListener> statusListeners = new ListenerList<StatusListener>();
    private final ListenerList<OrganizerModelListener> modelListeners = new ListenerList<OrganizerModelListener>();
    private final ListenerList<Listener> sessionListeners = new ListenerList<Listener>();
    private final ListenerList<OrganizerListener> organizerListeners = new ListenerList<OrganizerListener>();
    private final ListenerList<MeetingEventListener> eventListeners = new ListenerList<MeetingEventListener>();

    private SessionCredentials credentials;
    private String userName;
    private String resetToken;
    private String globalSessionKey;
    private String meetingKey;
    private boolean loginCanceled;
    private boolean scheduling;
    private MeetingInfo editedMeeting;
    private Session currentSession;
    private AudioSettings audioSettings;
    private List<MeetingInfo> meetings;

    public void login(final String email, String password) {
        loginCanceled = false;
        for (LoginStateListener l : stateListeners) l.onLoggingIn();
        authService.login(email, password, new RequestCallback() {
            @Override
            public void onResponse(int resultCode, Object response) {
                for (LoginStateListener l : stateListeners) l.onLoggingInDone();
                if (loginCanceled) {
                    return;
                }
                SessionCredentials result = (SessionCredentials) response;
                if (resultCode != RESULT_OK || result == null) {
                    for (LoginErrorListener l : errorListeners) l.onJoinFailed();
                    return;
                }
                switch (result.getLoginStatus()) {
                    case SessionCredentials.STATUS_OK:
                        credentials = result;
                        userName = email;
                        for (OrganizerModelListener l : modelListeners) l.showLogoutLayout();
                        refreshMeetings();
                        break;
                    case 2:
                        for (LoginErrorListener l : errorListeners) l.onInvalidCredentials();
                        break;
                    case 3:
                        resetToken = result.getAuthToken();
                        for (LoginErrorListener l : errorListeners) l.onPasswordResetRequired();
                        break;
                    case 4:
                        for (LoginErrorListener l : errorListeners) l.onAccountLocked();
                        break;
                    case 5:
                        for (LoginErrorListener l : errorListeners) l.onNoG2MPlan();
                        break;
                    default:
                        for (LoginErrorListener l : errorListeners) l.onLoginUnrecoverableError();
                        break;
                }
            }
        });
    }

    public void cancelLogin() {
        loginCanceled = true;
    }

    public void logOut() {
        credentials = null;
        userName = null;
        currentSession = null;
        meetings = null;
        for (MeetingsListener l : meetingsListeners) l.onMeetingsCleared();
        for (OrganizerModelListener l : modelListeners) l.hideLogoutLayout();
    }

    /** Forgets the signed-in state when the app closes. */
    public void cleanup() {
        logOut();
        stateListeners.clear();
        errorListeners.clear();
        globalOnlyListeners.clear();
        meetingsListeners.clear();
        statusListeners.clear();
        modelListeners.clear();
        sessionListeners.clear();
        organizerListeners.clear();
        eventListeners.clear();
    }

    /** Reloads the organizer's meetings from the meeting service. */
    public void refreshMeetings() {
        if (!isLoggedIn()) {
            return;
        }
        VideoStatus.request("GET", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings", getAuthToken(), null,
                new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        if (resultCode == RESULT_EXPIRED) {
                            for (LoginErrorListener l : errorListeners) l.onInvalidCredentials();
                            return;
                        }
                        if (resultCode != RESULT_OK) {
                            for (LoginErrorListener l : errorListeners) l.onLoginUnrecoverableError();
                            return;
                        }
                        try {
                            JSONArray list = new JSONArray((String) response);
                            List<MeetingInfo> loaded = new ArrayList<MeetingInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                loaded.add(new MeetingInfo(list.getJSONObject(i)));
                            }
                            Collections.sort(loaded);
                            meetings = loaded;
                            for (MeetingsListener l : meetingsListeners) l.onMeetingsUpdated();
                        } catch (Exception e) {
                            LogEntry.error("OrganizerModel.refreshMeetings: bad response", e);
                        }
                    }
                });
    }

    public void scheduleMeeting() {
        scheduling = true;
        editedMeeting = null;
    }

    public void editMeeting(MeetingInfo meeting) {
        scheduling = true;
        editedMeeting = meeting;
    }

    public void closeScheduleMeeting() {
        scheduling = false;
        editedMeeting = null;
        refreshMeetings();
    }

    boolean isScheduling() {
        return scheduling;
    }

    MeetingInfo getEditedMeeting() {
        return editedMeeting;
    }

    public boolean isLoggedIn() {
        return credentials != null && credentials.isValid();
    }

    public boolean isOrganizer() {
        return isLoggedIn();
    }

    public Account getAccount() {
        return credentials == null ? null : new Account(credentials);
    }

    public SessionCredentials getCredentials() {
        return credentials;
    }

    public SessionCredentials getSessionCredentials() {
        return credentials;
    }

    public String getAuthToken() {
        return credentials == null ? null : credentials.getAuthToken();
    }

    public String getUserName() {
        return userName;
    }

    public String getResetToken() {
        return resetToken;
    }

    public String getGlobalSessionKey() {
        return globalSessionKey;
    }

    public String getMeetingKey() {
        return meetingKey;
    }

    public List<MeetingInfo> getMeetings() {
        return meetings;
    }

    public AudioSettings getAudioSettings() {
        if (audioSettings == null) {
            audioSettings = new AudioSettings(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<PhoneNumber>());
        }
        return audioSettings;
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    /** The organizer's running session, as session state. */
    public OrganizerModel getSessionState() {
        return this;
    }

    /** The organizer's side of the running session. */
    public OrganizerModel getOrganizerSession() {
        return this;
    }

    /** The meeting of the running session. */
    public Session getMeeting() {
        return currentSession;
    }

    void notifyEndSessionResult(int result) {
        for (Listener l : sessionListeners) l.onEndSessionResult(result);
        for (StatusListener l : statusListeners) l.onEndMeetingUpdated(result);
    }

    void notifyStartMeetingError(int reason) {
        for (StatusListener l : statusListeners) l.onStartMeetingError(reason);
    }

    public void addStateListener(LoginStateListener l) { stateListeners.add(l); }
    public void removeStateListener(LoginStateListener l) { stateListeners.remove(l); }
    public void addErrorListener(LoginErrorListener l) { errorListeners.add(l); }
    public void removeErrorListener(LoginErrorListener l) { errorListeners.remove(l); }
    public void addLoginErrorListener(LoginErrorListener l) { errorListeners.add(l); }
    public void removeLoginErrorListener(LoginErrorListener l) { errorListeners.remove(l); }
    public void addGlobalOnlyListener(GlobalOnlyListener l) { globalOnlyListeners.add(l); }
    public void removeGlobalOnlyListener(GlobalOnlyListener l) { globalOnlyListeners.remove(l); }
    public void addMeetingsListener(MeetingsListener l) { meetingsListeners.add(l); }
    public void removeMeetingsListener(MeetingsListener l) { meetingsListeners.remove(l); }
    public void addStatusListener(StatusListener l) { statusListeners.add(l); }
    public void removeStatusListener(StatusListener l) { statusListeners.remove(l); }
    public void addListener(OrganizerModelListener l) { modelListeners.add(l); }
    public void removeListener(OrganizerModelListener l) { modelListeners.remove(l); }
    public void addListener(Listener l) { sessionListeners.add(l); }
    public void removeListener(Listener l) { sessionListeners.remove(l); }
    public void addListener(OrganizerListener l) { organizerListeners.add(l); }
    public void removeListener(OrganizerListener l) { organizerListeners.remove(l); }
    public void addListener(MeetingEventListener l) { eventListeners.add(l); }
    public void removeListener(MeetingEventListener l) { eventListeners.remove(l); }
}
