package unnamed;

import android.telephony.PhoneNumberUtils;

import org.json.JSONObject;

/**
 * Has the meeting's audio service call a phone number ("call me"). The callback gets 28 when the call is placed,
 * 31 when the meeting's call limit is reached, 32 when calls come too fast, else the failure code.
 */
public class DialoutManager {

    public static final int RESULT_CALL_PLACED = 28;
    public static final int RESULT_CALL_LIMIT = 31;
    public static final int RESULT_RATE_LIMIT = 32;

    private static final DialoutManager INSTANCE = new DialoutManager();

    public static DialoutManager getInstance() {
        return INSTANCE;
    }

    /** A US number: 10 digits, or 11 starting with 1. */
    public static boolean isUSNumber(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() == 10 || digits.length() == 11 && digits.charAt(0) == '1';
    }

    public static String formatNumber(String number) {
        String formatted = PhoneNumberUtils.formatNumber(number, "US");
        return formatted != null ? formatted : number;
    }

    public void makeCall(String number, final RequestCallback callback) {
        String body;
        try {
            body = new JSONObject().put("meetingId", MeetingManager.getSession().getMeetingId())
                    .put("phoneNumber", "+1" + number.replaceAll("[^0-9]", "").replaceFirst("^1(\\d{10})$", "$1")).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        VideoStatus.request("POST", ServerSettings.getInstance().getDialoutServiceUrl() + "/calls", null, body,
                new RequestCallback() {
                    @Override
                    public void onResponse(int resultCode, Object response) {
                        int result = resultCode == RESULT_OK ? RESULT_CALL_PLACED
                                : resultCode == 409 ? RESULT_CALL_LIMIT : resultCode == 429 ? RESULT_RATE_LIMIT : resultCode;
                        callback.onResponse(result, response);
                    }
                });
    }
}
