/*
 * Turns join-info JSON into an IMCCSessionInfo. The session attendee key is read from the top
 * level if present, while a "screenSharing" object is required and supplies the role token,
 * delegation token, session id, secret, protocol versions and any stripe members with their
 * servers and ports. Any exception during parsing, including a missing required key, is logged and
 * rethrown as ApiException, so callers see a single exception type.
 */
package com.pelvaro.commoncomponents.session;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.session.data.MCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.Server;
import com.pelvaro.commoncomponents.session.data.StripeMember;
import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IServer;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;
import com.pelvaro.commoncomponents.utils.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to parse the JSONObject session-info
 * when user joins a session.
 */
public class SessionInfoDataAdapter {
	
	public static IMCCSessionInfo parseSessionInfo(JSONObject joinInfoJson) throws ApiException {
		// role and participantRoleToken stay null when "screenSharing" holds none of the three
		// token keys, and MCCSessionInfo then receives nulls.
		ISessionInfo.Role role = null;
		String participantRoleToken = null;
		String delegationToken = null;
		String sessionAttendeeKey = null;
		IMCCSessionInfo sessionInfo = null;
		try {
			List<IStripeMember> stripeMembers = new LinkedList<IStripeMember>();
			Boolean isWebinar = joinInfoJson.has("isWebinar") && joinInfoJson.getBoolean("isWebinar");
			if(joinInfoJson.has("sessionAttendeeKey")){
				sessionAttendeeKey = joinInfoJson.getString("sessionAttendeeKey");
			}
			JSONObject screenSharingJson = joinInfoJson
					.getJSONObject("screenSharing");

			// "attendeeRoleToken" wins over "attendeeToken", and "organizerToken" is checked
			// afterwards and overrides either. For example, with both "attendeeToken" and
			// "organizerToken" present, the result is ORGANIZER with the organizer token.
			if (screenSharingJson.has("attendeeRoleToken")){
				participantRoleToken = screenSharingJson.getString("attendeeRoleToken");
				role = ISessionInfo.Role.ATTENDEE;
			}
			else if (screenSharingJson.has("attendeeToken")) {
				participantRoleToken = screenSharingJson.getString("attendeeToken");
				role = ISessionInfo.Role.ATTENDEE;
			}

			if (screenSharingJson.has("organizerToken")) {
					participantRoleToken = screenSharingJson.getString("organizerToken");
					role = ISessionInfo.Role.ORGANIZER;
			}

			// "delegationToken" is preferred over "DT"; if neither key is present the token stays
			// null.
			if (screenSharingJson.has("delegationToken"))
				delegationToken = screenSharingJson.getString("delegationToken");
			else if (screenSharingJson.has("DT"))
				delegationToken = screenSharingJson.getString("DT");

			// Required keys: getString and getInt throw JSONException when a key is absent, and
			// the catch below turns that into ApiException.
			String sessionId = screenSharingJson.getString("sessionId");
			String sessionSecret = screenSharingJson.getString("sessionSecret");
			Integer commProtoVersion = screenSharingJson.getInt("commProtocolVersion");
			Integer nativeEPVersion = screenSharingJson.getInt("nativeEPVersion");

			// Stripe members are optional; without the key an empty list is passed on.
			if (screenSharingJson.has("stripeMembers")) {
				JSONArray stripeMembersJsonArray = screenSharingJson
						.getJSONArray("stripeMembers");
				int length = stripeMembersJsonArray.length();
				for (int indx = 0; indx < length; indx++) {
					JSONObject stripeMemberJson = stripeMembersJsonArray.getJSONObject(indx);
					Integer participantId = stripeMemberJson.getInt("participantId");
					List<IServer> networkConnections = new LinkedList<IServer>();
					JSONArray networkConnectionsJsonArray = null;
					// "servers" is preferred and "networkConnections" is the fallback. If neither
					// exists, getJSONArray throws and the whole parse fails.
					if(stripeMemberJson.has("servers")){
						networkConnectionsJsonArray = stripeMemberJson.getJSONArray("servers");
					}else{
						networkConnectionsJsonArray = stripeMemberJson.getJSONArray("networkConnections");
					}
					int networkConnectionsLength = networkConnectionsJsonArray.length();
					// Each server entry needs "ipAddress", "name", "dnsName" and "ports", and the
					// ports keep their array order.
					for(int connectionindx = 0; connectionindx < networkConnectionsLength; connectionindx++){
						JSONObject networkConnectionsJson = networkConnectionsJsonArray.getJSONObject(connectionindx);
						String ipAddress = networkConnectionsJson.getString("ipAddress");
						String name = networkConnectionsJson.getString("name");
						String dnsName = networkConnectionsJson.getString("dnsName");
						List<Integer> ports= new LinkedList<Integer>();
						JSONArray portsArray = networkConnectionsJson.getJSONArray("ports");
						int portlength = portsArray.length();
						for(int portIndex = 0; portIndex < portlength; portIndex++){
							ports.add(portsArray.getInt(portIndex));
						}
						IServer server = new Server(ipAddress, name, dnsName,ports);
						networkConnections.add(server);
					}
					IStripeMember stripeMember = new StripeMember(
							participantId,
							networkConnections);
					stripeMembers.add(stripeMember);
				}
			}
			sessionInfo = new MCCSessionInfo(sessionId, sessionSecret, role,
							participantRoleToken, delegationToken,
							commProtoVersion, nativeEPVersion,
							stripeMembers, sessionAttendeeKey);

		} catch (Exception e) {
			Log.error("Could not construct SessionInfo object", e);
			throw new ApiException("Could not construct Domain objects");
		}
		// This value is never null here, since reaching this line means the constructor in the try
		// block completed.
		return sessionInfo;
	}
}
