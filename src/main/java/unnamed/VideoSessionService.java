package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * The video service client: creates an HD faces session for a meeting (the callback gets 1 and the
 * {@link VideoSession}) and ends it.
 */
public class VideoSessionService {

    private static final VideoSessionService INSTANCE = new VideoSessionService();

    public static VideoSessionService getInstance() {
        return INSTANCE;
    }

    public void createSession(String meetingId, final SessionCredentials credentials, String referenceId, String sessionKey,
                              int maxVideoSlots, String videoServerIp, Map<String, String> properties,
                              final RequestCallback callback) {
        String body;
        try {
            body = new JSONObject().put("meetingId", meetingId).put("referenceId", referenceId).put("sessionKey", sessionKey)
                    .put("maxVideoSlots", maxVideoSlots).put("serverIp", videoServerIp)
                    .put("properties", new JSONObject(properties)).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        VideoStatus.request("POST", ServerSettings.getInstance().getVideoServiceUrl() + "/sessions", credentials.getAuthToken(),
                body, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        VideoSession session = null;
                        if (resultCode == RESULT_OK) {
                            try {
                                session = new VideoSession(new JSONObject((String) response).getString("sessionId"), credentials);
                            } catch (Exception e) {
                                LogEntry.error("VideoSessionService.createSession: bad response", e);
                                resultCode = -1;
                            }
                        }
                        callback.onResponse(resultCode, session);
                    }
                });
    }

    public void endSession(String meetingId, SessionCredentials credentials, String sessionId, RequestCallback callback) {
        VideoStatus.request("DELETE", ServerSettings.getInstance().getVideoServiceUrl() + "/sessions/" + sessionId
                + "?meetingId=" + meetingId, credentials.getAuthToken(), null, callback);
    }
}
