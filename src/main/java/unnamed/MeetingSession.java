package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.AudioInfo;

/**
 * The meeting the user joins or is in: its id, password, join source, info, presenter and audio session.
 * Listeners hear about changes; each implements the events it shows.
 */
public class MeetingSession implements Meeting {

    public interface Listener {
        default void onStartFailed(int reason) { }
        default void onJoinFailed(int reason) { }
        default void onMeetingInfoChanged(MeetingInfo info) { }
        default void onMeetingStateChanged(String value) { }
        default void onMeetingMessage(String value) { }
        default void onMeetingNameChanged(String value) { }
        default void onSubjectChanged(String subject) { }
        default void onPresenterChanged(String presenter) { }
        default void onTitleChanged(String title) { }
        default void onSubtitleChanged(String subtitle) { }
        default void onStatusTextChanged(String text) { }
        default void updateTitle(String title) { }
    }

    /** The session's audio conference. */
    public static class AudioSession {
        private final Long id;

        public AudioSession(Long id) {
            this.id = id;
        }

        public Long getId() {
            return id;
        }
    }

    protected final ListenerList<Listener> listeners = new ListenerList<Listener>();

    private String meetingId;
    private String password;
    private String globalSessionKey;
    private String joinUrl;
    private boolean widgetJoin;
    private boolean notificationJoin;
    private boolean qAndA;
    private String presenterName;
    private MeetingInfo meetingInfo;
    private AudioSession audioSession;
    private AudioInfo serverInfo;

    public void addListener(Listener listener) { listeners.add(listener); }
    public void removeListener(Listener listener) { listeners.remove(listener); }

    public String getMeetingId() { return meetingId; }
    public void setMeetingId(String meetingId) { this.meetingId = meetingId; }
    public void setPassword(String password) { this.password = password; }
    public void setGlobalSessionKey(String key) { this.globalSessionKey = key; }
    public void setJoinUrl(String joinUrl) { this.joinUrl = joinUrl; }
    public void setWidgetJoin(boolean widgetJoin) { this.widgetJoin = widgetJoin; }
    public void setNotificationJoin(boolean notificationJoin) { this.notificationJoin = notificationJoin; }
    public boolean usesQAndA() { return qAndA; }
    public AudioSession getAudioSession() { return audioSession; }
    /** The audio servers of the session (the voice bridge's address). */
    public AudioInfo getServerInfo() { return serverInfo; }
    public MeetingInfo getMeetingInfo() { return meetingInfo; }
    public String getPresenterName() { return presenterName; }

    @Override
    public String getName() {
        return meetingInfo == null ? null : meetingInfo.getTitle();
    }

    /** Takes on what the session server says about the meeting. */
    void update(MeetingInfo info, AudioSession audio, AudioInfo servers, boolean usesQAndA) {
        meetingInfo = info;
        audioSession = audio;
        serverInfo = servers;
        qAndA = usesQAndA;
        for (Listener l : listeners) l.onMeetingInfoChanged(info);
    }

    void notifyJoinFailed(int reason) {
        for (Listener l : listeners) l.onJoinFailed(reason);
    }

    void notifyStartFailed(int reason) {
        for (Listener l : listeners) l.onStartFailed(reason);
    }
}
