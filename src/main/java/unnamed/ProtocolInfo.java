package unnamed;

import org.json.JSONObject;

/**
 * The protocol versions the session uses, from the organizer's settings.
 */
public class ProtocolInfo {

    private static final ProtocolInfo INSTANCE = new ProtocolInfo();

    private int videoProtocolVersion = 1;

    public static ProtocolInfo getInstance() {
        return INSTANCE;
    }

    public void setInfo(JSONObject info) {
        if (info != null) {
            videoProtocolVersion = info.optInt("videoProtocolVersion", videoProtocolVersion);
        }
    }

    public int getVideoProtocolVersion() {
        return videoProtocolVersion;
    }
}
