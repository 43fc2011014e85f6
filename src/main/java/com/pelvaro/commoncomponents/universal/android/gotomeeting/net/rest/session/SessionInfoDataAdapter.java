/*
 * Turns a join-info JSON object into a SessionInfo, which getSessionInfo returns afterwards.
 * setSessionInfo reads the webinar flags, then takes everything else from the required
 * screenSharing object: encoded role tokens, an optional delegation token, session id, secret,
 * version numbers, and stripe members with their connections. It picks the role from the webinar
 * flags and whether an organizer token exists, decodes the matching token and drops its first
 * byte. It then copies server IP, port and participant id from the first connection of the first
 * stripe member. Any failure, including an absent required key, becomes an ApiException.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session;

import android.util.Base64;
import android.webkit.URLUtil;

import com.pelvaro.commoncomponents.api.ApiException;
import com.pelvaro.commoncomponents.rest.auth.DelegationToken;
import com.pelvaro.commoncomponents.rest.auth.IAuthToken;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.ISessionInfo;
import com.pelvaro.commoncomponents.utils.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfoDataAdapter{

	/**
	 * Null until the first call; a new object is assigned once screenSharing has been read, so
	 * after a later failure it holds a partly filled object.
	 */
	private  ISessionInfo _sessionInfo;
    /**
     * Role codes passed to setRole; each matches the token chosen for decoding below.
     */
    private static final int ROLE_ATTENDEE  = 0;
    private static final int ROLE_PANELIST  = 1;
    private static final int ROLE_ORGANIZER = 2;
    
    
    public void setSessionInfo(JSONObject joinInfoJson) throws ApiException{
		try{
		    boolean isWebinar=false;
		    boolean isWebinarPanelist=false;

		    if(joinInfoJson.has("isWebinar"))
		        isWebinar=joinInfoJson.getBoolean("isWebinar");
		    if(joinInfoJson.has("isWebinarPanelist"))
		        isWebinarPanelist=joinInfoJson.getBoolean("isWebinarPanelist");

		    // getJSONObject throws when screenSharing is absent, so such a response fails before a
		    // new SessionInfo is created.
		    final JSONObject commSessionJson = joinInfoJson.getJSONObject("screenSharing");

			_sessionInfo = new SessionInfo();

			
			// Webinar tokens come from the participant object. Otherwise the attendee token is
			// read from screenSharing under attendeeRoleToken or, failing that, attendeeToken. A
			// webinar response without a participant object falls through to those keys.
			if(isWebinar && joinInfoJson.has("participant")) //webinar.
			    processWebinarRoleToken(joinInfoJson.getJSONObject("participant"));
			else if ( commSessionJson.has("attendeeRoleToken")) //GoToMeeting
				_sessionInfo.setAttendeeRoleToken( commSessionJson.getString("attendeeRoleToken"));
			else if ( commSessionJson.has("attendeeToken")) //GoToMeeting
				_sessionInfo.setAttendeeRoleToken( commSessionJson.getString("attendeeToken"));

			if ( commSessionJson.has("organizerToken"))                                          // if user is Organizer then set up organizerToken. This is needed to setup roleToken later which 
				_sessionInfo.setOrganizerToken(commSessionJson.getString("organizerToken"));     // determines End Points role should be. This is for deskSharing meetings.

            if ( commSessionJson.has("delegationToken")) {
                // delegationToken takes precedence over DT when both are present.
                IAuthToken authToken = new DelegationToken( (commSessionJson.getString("delegationToken")),false );
            	_sessionInfo.setDelegationToken(authToken);
            } else if ( commSessionJson.has("DT")) {
                IAuthToken authToken = new DelegationToken( (commSessionJson.getString("DT")), false );
            	_sessionInfo.setDelegationToken(authToken);
            }


			// These four keys are required; getString and getInt throw when any is absent.
			_sessionInfo.setSessionId(commSessionJson.getString("sessionId"));
			_sessionInfo.setSessionSecret(commSessionJson.getString("sessionSecret"));
			_sessionInfo.setCommProtocolVersion(commSessionJson.getInt("commProtocolVersion"));
			_sessionInfo.setNativeEPVersion(commSessionJson.getInt("nativeEPVersion"));
	        
	        // If stripeMembers is absent this list is never stored, so getStripeMembers stays null
	        // and the first-member lookup below fails.
	        List<StripeMember> stripeMembersList = new LinkedList<StripeMember>();
	        
	        if(commSessionJson.has("stripeMembers"))
	        {
		        final JSONArray stripeMembers = commSessionJson.getJSONArray("stripeMembers");
		        final int length = stripeMembers.length();
		        
		        for (int index=0 ; index < length; index++){
		        	StripeMember stripeMember = new StripeMember();
		        	final JSONObject stripeMemberJson = stripeMembers.getJSONObject(index);
		        	stripeMember.setParticipantId(stripeMemberJson.getLong("participantId"));
		         
			        List<NetworkConnection> networkConnectionList = new LinkedList<NetworkConnection>();
			        
			        JSONArray networkConnections;
			        // Connections are read from servers when present, otherwise from
			        // networkConnections, which then must exist.
			        if(stripeMemberJson.has("servers"))
			            networkConnections = stripeMemberJson.getJSONArray("servers");
			        else
			            networkConnections = stripeMemberJson.getJSONArray("networkConnections");
			        int networkConnectionsLength = networkConnections.length();
			        
			        for ( int connectionindx=0 ; connectionindx < networkConnectionsLength; connectionindx++){
			            NetworkConnection networkConnection = new NetworkConnection();
			            final JSONObject networkConnectionsJson = networkConnections.getJSONObject(connectionindx);
			            // ipAddress, name, dnsName and ports are all required for every
			            // connection.
			            networkConnection.setIpAddress(networkConnectionsJson.getString("ipAddress"));
			            networkConnection.setName(networkConnectionsJson.getString("name"));
			            networkConnection.setDnsName(networkConnectionsJson.getString("dnsName"));
			            
			            List<Integer> portList = new LinkedList<Integer>();
			        	JSONArray ports = networkConnectionsJson.getJSONArray("ports");
			        	int portlength = ports.length();
			        	
			            for ( int portIndx=0 ; portIndx < portlength; portIndx++){
			            	portList.add(ports.getInt(portIndx));
			            }
			            
			            networkConnection.setPorts(portList);
			            
			            networkConnectionList.add(networkConnection);
			        }

			        stripeMember.setNetworkConnections(networkConnectionList);
			        stripeMembersList.add(stripeMember);
		        }
	        
			    _sessionInfo.setStripeMembers(stripeMembersList);
	        }
	        
			// A webinar panelist gets the panelist token and any other webinar user the attendee
			// token. A non-webinar session with an organizerToken gets the organizer token, and
			// otherwise the attendee token. The chosen token must have been set above, or getBytes
			// on null throws.
			byte[] zrt = null; // final role and roletoken.
			if(isWebinar){
			    if(isWebinarPanelist) {
                    // The token is URL-decoded first, then Base64-decoded.
                    zrt = Base64.decode(URLUtil.decode(_sessionInfo.getPanelistRoleToken().getBytes()), Base64.DEFAULT);
			        _sessionInfo.setRole( ROLE_PANELIST );
			    }
			    else {
                    zrt = Base64.decode(URLUtil.decode(_sessionInfo.getAttendeeRoleToken().getBytes()), Base64.DEFAULT);
			        _sessionInfo.setRole( ROLE_ATTENDEE );
			    }
			} else if (_sessionInfo.getOrganizerToken()==null){ // non-webinar without organizerToken: attendee
                zrt = Base64.decode(URLUtil.decode(_sessionInfo.getAttendeeRoleToken().getBytes()), Base64.DEFAULT);		
    			_sessionInfo.setRole( ROLE_ATTENDEE );
			}else{
	            zrt = Base64.decode(URLUtil.decode(_sessionInfo.getOrganizerToken().getBytes()), Base64.DEFAULT);
			    _sessionInfo.setRole( ROLE_ORGANIZER );
			}

			// Drops the first byte, which carries the role: a 5-byte decoded token yields a 4-byte
			// role token, while an empty decoded token gives size -1 and fails the parse.
			final byte[] roleToken = new byte[zrt.length - 1]; //remove the role byte.
			System.arraycopy( zrt, 1, roleToken, 0, roleToken.length );
			_sessionInfo.setRoleToken(roleToken);
                
			// Requires at least one stripe member, one connection and one port; an empty list
			// throws and fails the parse.
			StripeMember stripeMember = _sessionInfo.getStripeMembers().get(0);
			NetworkConnection stripeConnection = stripeMember.getNetworkConnections().get(0);
			_sessionInfo.setServerPort(stripeConnection.getPorts().get(0).toString());
			_sessionInfo.setServerIP( stripeConnection.getIpAddress() );
			
			// intValue keeps only the low 32 bits of the participant id, while userId below uses
			// the full long.
			_sessionInfo.setParticipantId( stripeMember.getParticipantId().intValue() );
			_sessionInfo.setAuthToken("");
			// The session id must be a decimal number that fits a long, or parseLong throws.
			_sessionInfo.setSessionKey(Long.parseLong( _sessionInfo.getSessionId() ));
			_sessionInfo.setUserId(Long.toString( stripeMember.getParticipantId() ));
		}
		catch(Exception e)
		{
			Log.error("Could not construct SessionInfo object", e );
			throw new ApiException("Could not construct Domain objects"); 
		}
	}
    
    /**
     * Stores roleToken as the panelist token only when role equals the string PANELIST, otherwise
     * as the attendee token. setSessionInfo reads the panelist token only when isWebinarPanelist
     * is true, so the two must agree or decoding throws. An absent roleToken is only logged here,
     * and the later decode then fails.
     */
    private void processWebinarRoleToken(JSONObject participantObject) throws JSONException {
        if(participantObject.has("roleToken")){
            final String roleToken = participantObject.getString("roleToken");
            if(participantObject.has("role") && participantObject.get("role").equals("PANELIST"))
                _sessionInfo.setPanelistRoleToken(roleToken);
            else 
                _sessionInfo.setAttendeeRoleToken(roleToken);
        } else  {
            Log.error("found no roleToken in participant object" );
        }
    }
	
	public ISessionInfo getSessionInfo() {
		return _sessionInfo;
	}
}
