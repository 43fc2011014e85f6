package unnamed;

import org.json.JSONObject;

/**
 * The auth service client: logs the organizer in (the callback gets 1 and the {@link SessionCredentials}) and expires
 * tokens.
 */
public class AudioRouter implements AudioRouterApi {

    @Override
    public void login(String email, String password, final RequestCallback callback) {
        String body;
        try {
            body = new JSONObject().put("email", email).put("password", password).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        VideoStatus.request("POST", ServerSettings.getInstance().getGlobalAuthUrl() + "/login", null, body, new RequestCallback() {
            @Override
            public void onResponse(int resultCode, Object response) {
                SessionCredentials credentials = null;
                if (resultCode == RESULT_OK) {
                    try {
                        JSONObject json = new JSONObject((String) response);
                        credentials = new SessionCredentials(json.optString("access_token", null), json.optString("userKey", null),
                                json.optInt("loginStatus", SessionCredentials.STATUS_OK), json.optBoolean("global", true));
                    } catch (Exception e) {
                        LogEntry.error("AudioRouter.login: bad response", e);
                        resultCode = -1;
                    }
                }
                callback.onResponse(resultCode, credentials);
            }
        });
    }

    @Override
    public void expireAuthToken(SessionCredentials credentials, RequestCallback callback) {
        VideoStatus.request("DELETE", ServerSettings.getInstance().getGlobalAuthUrl() + "/tokens/" + credentials.getAuthToken(),
                credentials.getAuthToken(), null, callback);
    }
}
