package unnamed;

/**
 * Starts and ends a meeting's sessions: the HD faces session of the running meeting, and the organizer's own
 * meetings on the meeting service.
 */
public interface SessionController {

    void startSession();

    void endSession();

    default void startSession(OrganizerModel.Account account, String meetingId) {
        startMeeting(account, meetingId);
    }

    default void startMeeting(OrganizerModel.Account account, String meetingId) {
        VideoStatus.request("PUT", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/start",
                account.getAuthToken(), null, null);
    }

    default void startImpromptuMeeting(OrganizerModel.Account account) {
        VideoStatus.getInstance().scheduleMeeting(account.getAuthToken(), null, null, null, null, null, null, null, null);
    }

    default void endSession(OrganizerModel.Account account, String meetingId) {
        endSession(account.getAuthToken(), meetingId);
    }

    default void endSession(String authToken, String meetingId) {
        VideoStatus.request("PUT", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/end",
                authToken, null, null);
    }

    default void refreshMeetings() {
        new ControllerProvider().get().refreshMeetings();
    }
}
