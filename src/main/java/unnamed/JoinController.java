package unnamed;

import com.google.inject.Inject;
import com.pelvaro.commoncomponents.utils.ValidationUtil;

import org.json.JSONObject;

/**
 * Checks and prepares a join: the webinar key or meeting id, the user's name and e-mail; fetches a meeting's info,
 * and starts or resumes an organizer's meeting. Join and start outcomes go to the meeting session's listeners.
 */
public class JoinController {

    public enum JoinResult {
        OK, ERROR_NO_SUCH_MEETING, ERROR_WEBBINAR_PANELIST_ORGANIZER_NOT_SUPPORTED, ERROR_EMAIL_INVALID_DOMAIN,
        ERROR_EMAIL_ILLEGAL_CHARS, ERROR_EMAIL_ILLEGAL_FORMAT, NO_INTERNET_CONNECTIVITY
    }

    @Inject
    private OrganizerModel organizerModel;

    /** Forgets the last join's meeting. */
    public void init() {
        SessionHelper.clearSession();
    }

    /** Whether the id can be joined: a meeting id or a webinar key. */
    public boolean validate(String meetingId, String userName) {
        String id = meetingId == null ? "" : meetingId.replaceAll("-", "").trim();
        return ValidationUtil.validateMeetingID(id) || ValidationUtil.validateWebinarKey(id);
    }

    public JoinResult join(String key, String userName, String userEmail) {
        if (!validate(key, userName)) {
            return JoinResult.ERROR_NO_SUCH_MEETING;
        }
        switch (ValidationUtil.validateEmail(userEmail)) {
            case INVALID_DOMAIN:
                return JoinResult.ERROR_EMAIL_INVALID_DOMAIN;
            case ILLEGAL_CHARS:
                return JoinResult.ERROR_EMAIL_ILLEGAL_CHARS;
            case ILLEGAL_FORMAT:
                return JoinResult.ERROR_EMAIL_ILLEGAL_FORMAT;
            default:
                break;
        }
        if (!NetworkState.getInstance().isConnected()) {
            return JoinResult.NO_INTERNET_CONNECTIVITY;
        }
        if (organizerModel != null && organizerModel.isLoggedIn() && ValidationUtil.validateWebinarKey(key)
                && !ValidationUtil.validateMeetingID(key)) {
            return JoinResult.ERROR_WEBBINAR_PANELIST_ORGANIZER_NOT_SUPPORTED;
        }
        MeetingManager.getInstance().setUser(userName, userEmail);
        MeetingManager.getSession().setMeetingId(key);
        return JoinResult.OK;
    }

    /** Reads the meeting's info from the meeting service into the session; listeners hear of it. */
    public void fetchMeetingInfo(final String meetingId, String password) {
        VideoStatus.request("GET", ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings/" + meetingId + "/info",
                null, null, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        if (resultCode != RESULT_OK) {
                            MeetingManager.getSession().notifyJoinFailed(resultCode);
                            return;
                        }
                        try {
                            MeetingInfo info = new MeetingInfo(new JSONObject((String) response));
                            RecentMeetingStore.getInstance().add(info);
                            MeetingManager.getSession().update(info, null, null, false);
                        } catch (Exception e) {
                            LogEntry.error("JoinController.fetchMeetingInfo: bad response", e);
                            MeetingManager.getSession().notifyJoinFailed(-1);
                        }
                    }
                });
    }

    /** Starts the organizer's meeting with the given id. */
    public void startMeeting(String meetingId) {
        if (organizerModel == null || !organizerModel.isLoggedIn()) {
            MeetingManager.getSession().notifyStartFailed(RequestCallback.RESULT_EXPIRED);
            return;
        }
        DeviceUtils.startMeeting(organizerModel.getCredentials(), meetingId);
    }

    /** Joins the organizer's running meeting again (the meeting key holds it). */
    public void resumeMeeting(String meetingKey, String meetingId) {
        MeetingManager.getSession().setGlobalSessionKey(meetingKey);
        MeetingManager.getSession().setMeetingId(meetingId);
        com.seltaren.android.gotomeeting.G2MApplication.getInstance().connect(ConnectionManager.ConnectionSource.MANUAL);
    }
}
