package unnamed;

import org.json.JSONObject;

/**
 * The organizer's settings as the meeting service returns them.
 */
public class OrganizerSettings {

    private final JSONObject settings;

    public OrganizerSettings(JSONObject settings) {
        this.settings = settings;
    }

    /** The protocol versions the organizer's account supports. */
    public JSONObject getProtocolInfo() {
        return settings.optJSONObject("protocolInfo");
    }
}
