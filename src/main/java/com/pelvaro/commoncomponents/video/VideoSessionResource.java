/*
 * Builds the HTTP request for creating or deleting a video session from a string map of
 * parameters. constructFrom picks the HTTP method and URI from the Action entry; for CREATE it
 * calls setResourceBody, which turns the map into a JSON string stored as the request body. Keys
 * in the map and in the JSON are the Params constant names.
 */
package com.pelvaro.commoncomponents.video;

import com.pelvaro.commoncomponents.rest.AuthenticationRequired;
import com.pelvaro.commoncomponents.rest.RestResource;
import com.pelvaro.commoncomponents.rest.transport.HttpRequest;
import com.pelvaro.commoncomponents.utils.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@AuthenticationRequired
public class VideoSessionResource extends RestResource {
  /**
   * Each constant's name() is both the map key read from params and the JSON key written to the
   * body, so renaming a constant changes the request on the wire.
   */
  public enum Params {
    Action,
    VideoSessionId,
    VcbIp,
    ModeratorToken,
    ParticipantToken,
    MaxVideoSlots,
    VideoProtocolVersion,
    SessionId,
    SessionType,
    UserId,
    ReferenceId
  }

  public final static String ACTION_CREATE = "CREATE";
  public final static String ACTION_DELETE = "DELETE";

  /**
   * Creates an empty {@link com.pelvaro.commoncomponents.video.VideoSessionResource} object
   */
  public VideoSessionResource() {
    this._resourceURI = null;
  }

  @Override
  public void constructFrom(String baseURL, Map<String, String> params) {

    // The comparisons below are case sensitive: only exactly CREATE or DELETE are accepted, and
    // anything else reaches the IllegalArgumentException.
    String action = params.get(Params.Action.name());

    try {
      if (action.equals(ACTION_CREATE)) {
        this._httpMethod = HttpRequest.HttpMethod.POST;
        this._resourceURI = new URI(baseURL + "/video-service/api/video/session");
        setResourceBody(params);
      } else if (action.equals(ACTION_DELETE)) {
        // DELETE sends no body; the session ID is appended to the URI, so an ID of abc gives
        // .../video/session/reference/abc.
        String videoSessionId = params.get(Params.VideoSessionId.name());
        this._httpMethod = HttpRequest.HttpMethod.DELETE;
        this._resourceURI = new URI(baseURL + "/video-service/api/video/session/reference/" + videoSessionId);
      } else {
        throw new IllegalArgumentException("\"Action\" parameters must be present" +
            " and must be one of \"CREATE\"' or \"DELETE\"");
      }
    } catch (URISyntaxException e) {
      // The URI error is logged and not rethrown, so the caller sees no exception here.
      Log.error("Unable to create URI for resource Meetings", e);
    }
  }

  /* Helper function to build the Resource Body */

  private void setResourceBody(Map<String, String> params) {
    JSONObject resourceBody = new JSONObject();

    try {
      resourceBody.put(Params.ModeratorToken.name(), params.get(Params.ModeratorToken.name()));
      resourceBody.put(Params.ParticipantToken.name(), params.get(Params.ParticipantToken.name()));
      // MaxVideoSlots is always read and parsed as an int, while the fields below are optional.
      resourceBody.put(Params.MaxVideoSlots.name(), Integer.parseInt(params.get(Params.MaxVideoSlots.name())));

      String videoProtocolVersion = params.get(Params.VideoProtocolVersion.name());
      String sessionId = params.get(Params.SessionId.name());
      String vcbIp = params.get(Params.VcbIp.name());
      String sessionType = params.get(Params.SessionType.name());
      String userId = params.get(Params.UserId.name());
      String referenceId = params.get(Params.ReferenceId.name());

      // Each optional field is added only when present and non-empty; numeric ones are parsed, so
      // a SessionId of "123" is written as the JSON number 123, not a string.
      if (videoProtocolVersion != null && !videoProtocolVersion.equals("")) {
        resourceBody.put(Params.VideoProtocolVersion.name(), Integer.parseInt(videoProtocolVersion));
      }
      if (sessionId != null && !sessionId.equals("")) {
        resourceBody.put(Params.SessionId.name(), Long.parseLong(sessionId));
      }
      if (vcbIp != null && !vcbIp.equals("")) {
        resourceBody.put(Params.VcbIp.name(), vcbIp);
      }
      if (sessionType != null && !sessionType.equals("")) {
        resourceBody.put(Params.SessionType.name(), sessionType);
      }
      if (userId != null && !userId.equals("")) {
        resourceBody.put(Params.UserId.name(), userId);
      }
      if (referenceId != null && !referenceId.equals("")) {
        resourceBody.put(Params.ReferenceId.name(), referenceId);
      }
    } catch (JSONException e) {
      Log.error("Unable to create JSON objects", e);
    }

    // Runs even after a JSONException, so the body then holds only the keys added before the
    // failure.
    this._resourceBody = resourceBody.toString();
  }

}
