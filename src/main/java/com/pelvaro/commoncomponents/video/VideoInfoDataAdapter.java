/*
 * Converts a JSON video-session description into an IVideoInfo. Two spellings are accepted for the
 * session id and logon-server keys. The organizer and participant tokens are optional, while the
 * session id and server list are required. Any parsing error is logged and rethrown as
 * ApiException.
 */
package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.video.data.MCCVideoInfo;
import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfoDataAdapter {
    public static IVideoInfo parseVideoInfo(JSONObject object) throws ApiException {
        try {
            String videoSessionId;
            // Parse VideoSession id
            if(object.has("sessionId")) {
                // The camelCase key wins when both spellings are present; if neither exists,
                // getString throws JSONException, which the catch below handles.
                videoSessionId = object.getString("sessionId");
            } else {
                videoSessionId = object.getString("VCSSessionId");
            }

            // Parse LogonServers
            JSONArray jLogonServers;
            if(object.has("logonServers")) {
                jLogonServers = object.getJSONArray("logonServers");
            } else {
                jLogonServers = object.getJSONArray("LogonServers");
            }
            final int numLogonServers = jLogonServers.length();
            // Servers keep their JSON array order; an empty array yields an empty list, not an
            // error.
            List<String> logonServers = new ArrayList<>(numLogonServers);
            for (int i = 0; i < numLogonServers; ++i) {
                logonServers.add(jLogonServers.getString(i));
            }

            // Both tokens stay null when their keys are absent, so MCCVideoInfo may receive null
            // tokens.
            String sOrganizerToken = null, sParticipantToken = null;
            // Parse Organizer token
            if(object.has("moderatorToken")) {
                sOrganizerToken = object.getString("moderatorToken");
            }

            // Parse Participant token
            if(object.has("participantToken")) {
                sParticipantToken = object.getString("participantToken");
            }

            return new MCCVideoInfo(videoSessionId, logonServers, sOrganizerToken, sParticipantToken);
        }
        catch (Exception e) {
            // Catching Exception also turns runtime errors, such as a null object, into
            // ApiException.
            Log.error("Could not construct Video Session object", e);
            throw new ApiException("Could not construct Domain objects");
        }
    }
}
