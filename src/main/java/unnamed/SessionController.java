package unnamed;

import org.json.JSONObject;

/**
 * Starts and ends a meeting's sessions: the HD faces session of the running meeting, and the signed-in organizer's
 * meetings on the meeting service (their outcomes go to the organizer model's listeners).
 */
public interface SessionController {

    void startSession();

    void endSession();

    default void startSession(OrganizerModel.Account account, String meetingId) {
        startMeeting(account, meetingId);
    }

    default void startMeeting(OrganizerModel.Account account, String meetingId) {
        DeviceUtils.startMeeting(new ControllerProvider().get().getCredentials(), meetingId);
    }

    /** Schedules a meeting that starts now, then starts it. */
    default void startImpromptuMeeting(final OrganizerModel.Account account) {
        VideoStatus.getInstance().scheduleMeeting(account.getAuthToken(), null, null, null, null, null, null, null,
                new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        String meetingId = null;
                        if (resultCode == RESULT_OK) {
                            try {
                                meetingId = new JSONObject((String) response).getString("meetingId");
                            } catch (Exception e) {
                                LogEntry.error("SessionController.startImpromptuMeeting: bad response", e);
                            }
                        }
                        if (meetingId != null) {
                            startMeeting(account, meetingId);
                        } else {
                            new ControllerProvider().get().notifyStartMeetingError(resultCode);
                        }
                    }
                });
    }

    default void endSession(OrganizerModel.Account account, String meetingId) {
        endSession(account.getAuthToken(), meetingId);
    }

    default void endSession(String authToken, String meetingId) {
        VideoStatus.request("PUT", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/end",
                authToken, null, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        new ControllerProvider().get().notifyEndSessionResult(resultCode);
                    }
                });
    }

    default void refreshMeetings() {
        new ControllerProvider().get().refreshMeetings();
    }
}
