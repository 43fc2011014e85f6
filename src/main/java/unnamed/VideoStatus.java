package unnamed;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The organizer's meeting REST client (global meeting service): schedule, update, fetch and delete meetings and read
 * the organizer's settings. Each request runs in the background and reports to its {@link RequestCallback}:
 * 1 with the response body when the service accepted it, 0 when the token is refused, else the HTTP status.
 */
public class VideoStatus {

    private static final VideoStatus INSTANCE = new VideoStatus();

    public static VideoStatus getInstance() {
        return INSTANCE;
    }

    public void scheduleMeeting(String authToken, String subject, String startTime, String endTime, String audioType,
                                String privateMessage, List<String> countryCodes, List<String> tollFreeCountryCodes,
                                RequestCallback callback) {
        request("POST", meetingsUrl(), authToken,
                meetingBody(subject, startTime, endTime, audioType, privateMessage, countryCodes, tollFreeCountryCodes), callback);
    }

    public void updateMeeting(String authToken, String meetingId, String subject, String startTime, String endTime,
                              String audioType, String privateMessage, List<String> countryCodes,
                              List<String> tollFreeCountryCodes, RequestCallback callback) {
        request("PUT", meetingsUrl() + "/" + meetingId, authToken,
                meetingBody(subject, startTime, endTime, audioType, privateMessage, countryCodes, tollFreeCountryCodes), callback);
    }

    public void fetchMeeting(String authToken, String meetingId, final RequestCallback callback) {
        request("GET", meetingsUrl() + "/" + meetingId, authToken, null, new RequestCallback() {
            @Override
            public void onResponse(int resultCode, Object response) {
                if (resultCode == RESULT_OK) {
                    try {
                        callback.onResponse(resultCode, MeetingParser.parseMeetingAndAudio(new JSONObject((String) response)));
                    } catch (Exception e) {
                        LogEntry.error("VideoStatus.fetchMeeting: bad response", e);
                        callback.onResponse(-1, null);
                    }
                } else {
                    callback.onResponse(resultCode, response);
                }
            }
        });
    }

    public void deleteMeeting(OrganizerModel.Account account, String meetingId, RequestCallback callback) {
        request("DELETE", meetingsUrl() + "/" + meetingId, account.getAuthToken(), null, callback);
    }

    public void requestOrganizerSettings(SessionCredentials credentials, final RequestCallback callback) {
        request("GET", ServerSettings.getInstance().getGlobalMeetingUrl() + "/organizers/settings", credentials.getAuthToken(),
                null, new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        OrganizerSettings settings = null;
                        if (resultCode == RESULT_OK) {
                            try {
                                settings = new OrganizerSettings(new JSONObject((String) response));
                            } catch (JSONException e) {
                                LogEntry.error("VideoStatus.requestOrganizerSettings: bad response", e);
                                resultCode = -1;
                            }
                        }
                        callback.onResponse(resultCode, settings);
                    }
                });
    }

    private static String meetingsUrl() {
        return ServerSettings.getInstance().getGlobalMeetingUrl() + "/meetings";
    }

    private static String meetingBody(String subject, String startTime, String endTime, String audioType, String privateMessage,
                                      List<String> countryCodes, List<String> tollFreeCountryCodes) {
        try {
            JSONObject body = new JSONObject();
            body.put("subject", subject);
            body.put("starttime", startTime);
            body.put("endtime", endTime);
            body.put("conferencecallinfo", audioType);
            body.put("privateMessage", privateMessage);
            body.put("countryCodes", countryCodes == null ? null : new JSONArray(countryCodes));
            body.put("tollFreeCountryCodes", tollFreeCountryCodes == null ? null : new JSONArray(tollFreeCountryCodes));
            body.put("meetingtype", startTime == null ? "immediate" : "scheduled");
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sends one JSON request in the background and reports its outcome to the callback.
     */
    static void request(final String method, final String url, final String authToken, final String body,
                        final RequestCallback callback) {
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                return send(method, url, authToken, body);
            }

            @Override
            protected void onPostExecute(Object[] result) {
                if (callback != null) {
                    callback.onResponse((Integer) result[0], result[1]);
                }
            }
        }.execute();
    }

    static Object[] send(String method, String url, String authToken, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (authToken != null) {
                connection.setRequestProperty("Authorization", "OAuth oauth_token=" + authToken);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                text = bytes.toString("UTF-8");
            }
            int code = status / 100 == 2 ? RequestCallback.RESULT_OK
                    : (status == 401 || status == 403) ? RequestCallback.RESULT_EXPIRED : status;
            return new Object[]{code, text};
        } catch (Exception e) {
            LogEntry.error("Request " + method + " " + url + " failed", e);
            return new Object[]{-1, null};
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
