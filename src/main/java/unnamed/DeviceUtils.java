package unnamed;

import com.google.inject.Inject;

/**
 * The organizer's actions on the meeting service from this device: end the organizer's other sessions, start a
 * meeting. The results go to the organizer model's listeners.
 */
public class DeviceUtils {

    @Inject
    private static OrganizerModel organizerModel;

    public static void endOtherSessions(SessionCredentials credentials, String meetingId) {
        VideoStatus.request("PUT", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/end",
                credentials.getAuthToken(), null, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        organizerModel.notifyEndSessionResult(resultCode);
                    }
                });
    }

    public static void startMeeting(SessionCredentials credentials, String meetingId) {
        VideoStatus.request("PUT", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/start",
                credentials.getAuthToken(), null, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        if (resultCode != RESULT_OK) {
                            organizerModel.notifyStartMeetingError(resultCode);
                        } else {
                            UserRole.getInstance().setFirstOrganizer(true);
                        }
                    }
                });
    }
}
