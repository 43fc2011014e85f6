package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.AudioInfoDataAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads meetings from the meeting service's JSON.
 */
public class MeetingParser {

    public static MeetingDetails parse(JSONObject json) throws JSONException {
        if (!json.has("meetingId") && !json.has("subject")) {
            throw new JSONException("not a meeting: " + json);
        }
        return new MeetingDetails(json);
    }

    /** A meeting with its audio settings (the "audio" member). */
    static MeetingAndAudioInfo parseMeetingAndAudio(JSONObject json) throws JSONException, IOException {
        AudioInfoDataAdapter adapter = new AudioInfoDataAdapter();
        adapter.setAudioInfo(json.getJSONObject("audio"), false);
        return new MeetingAndAudioInfo(parse(json), adapter.getAudioInfo());
    }
}
