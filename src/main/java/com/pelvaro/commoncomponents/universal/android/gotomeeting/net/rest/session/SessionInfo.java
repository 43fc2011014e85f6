/*
 * Holds the join data for one screen-sharing session behind ISessionInfo, filled by
 * SessionInfoDataAdapter and read back through the interface. Most members are plain accessors
 * over private fields that start as null; the presenter id starts at 0. The server port is set
 * from a string and returned as a primitive int. The attendee, panelist and organizer tokens are
 * the encoded strings from the response, while roleToken holds the decoded bytes the adapter
 * derives from one of them.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.ISessionInfo;

import java.util.List;

public class SessionInfo   implements ISessionInfo {

	private String _sessionId;
	private Long _sessionKey;
	private String _sessionSecret;
    /**
     * Decoded token bytes with the leading role byte already removed by the adapter; the role
     * itself is kept separately in _role.
     */
    private byte[] _roleToken;
    private String _serverIP;
    private Integer _serverPort;
    /**
     * Starts at 0 rather than null, so getPresenterId returns 0 on a fresh instance.
     */
    private Integer _presenterID = 0;
    private Integer _participantId;
    /**
     * Role code set by the adapter: 0 attendee, 1 panelist, 2 organizer.
     */
    private Integer _role;
    private String _sessionHost;
    /**
     * Public, so it can be read or written directly, bypassing the accessors; the adapter sets it
     * to the empty string.
     */
    public String _authToken;
    public String _userId;
    private Boolean _bNativeEP;
    private String _Amid;
    private Boolean _linkSecParam;
    private Integer _commProtocolVersion;
    /**
     * The adapter reads the first member and that member's first connection to get the server
     * address and participant id.
     */
    private List<StripeMember> _stripeMembers;
    private IAuthToken _delegationToken;
    private String _meetingId;
    private String _attendeeRoleToken;
    private String _panelistRoleToken;
    private Integer _nativeEPVersion;
    private Integer _attendeeKey;
    private String _organizerToken; 

    @Override
	public String getSessionId() {
		return _sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}

	@Override
	public Long getSessionKey() {
		return _sessionKey;
	}

	@Override
	public void setSessionKey(Long sessionKey) {
		_sessionKey = sessionKey;
	}

	@Override
	public String getSessionSecret() {
		return _sessionSecret;
	}

	@Override
	public void setSessionSecret(String sessionSecret) {
		_sessionSecret = sessionSecret;
	}
	
 @Override
    public String getAttendeeRoleToken() {
		return _attendeeRoleToken;
	}
	
	@Override
	public void setAttendeeRoleToken(String attendeeRoleToken) {
	    _attendeeRoleToken = attendeeRoleToken;
	}
	
	@Override
	public Integer getNativeEPVersion(){
	    return _nativeEPVersion;
	}

	@Override
	public void setNativeEPVersion(Integer nativeEPVersion){
	    _nativeEPVersion = nativeEPVersion;
	}	
	
	@Override
	public List<StripeMember> getStripeMembers() {
		return _stripeMembers;
	}

	@Override
	public void setStripeMembers(List<StripeMember> stripeMembers ) {
		_stripeMembers = stripeMembers;
	}	
	
    @Override
    public String getMeetingId() {
        return _meetingId;
    }

    @Override
    public void setMeetingId(String meetingId) {
        _meetingId = meetingId;
    }	
    
    @Override
    public IAuthToken getDelegationToken() {
        return _delegationToken;
    }

    @Override
    public void setDelegationToken(IAuthToken delegationToken) {
        _delegationToken = delegationToken;       
    }

	@Override
	public void setServerIP(String serverIP) {
		_serverIP = serverIP;		
	}
	
	@Override
	public String getServerIP() {
		return _serverIP;
	}

	@Override
	public void setServerPort(String serverPort) {
		// Integer.parseInt throws NumberFormatException for text that is not a base-10 int; the
		// adapter passes an Integer's toString, which parses back.
		_serverPort = Integer.parseInt(serverPort);		
	}
	
	@Override
	public int getServerPort() {
		// Unboxes the stored port, so calling this before setServerPort throws
		// NullPointerException.
		return _serverPort;
	}

    @Override
    public void setPresenterId(Integer presenterID) {
        _presenterID = presenterID;       
    }

	@Override
	public Integer getPresenterId() {
		return _presenterID;
	}
	
	@Override
	public Integer getParticipantId() {
		return _participantId;
	}

	@Override
	public void setParticipantId(Integer participantId) {
		_participantId = participantId;		
	}
	
	@Override
	public Integer getRole() {
		return _role;
	}
	
	@Override
	public void setRole(Integer role) {
		_role = role;		
	}
	
    @Override
    public byte[] getRoleToken() {
        return _roleToken;
    }
    
    @Override
    public void setRoleToken(byte[] roleToken) {
        // Stores the caller's array reference, so later changes to that array show through
        // getRoleToken.
        _roleToken = roleToken;    
    }
    
    @Override
    public String getAuthToken() {
        return _authToken;
    }
    
    @Override
    public void setAuthToken(String authToken) {
        _authToken = authToken;    
    }    
    
    @Override
    public String getUserId() {
        return _userId;
    }
    
    @Override
    public void setUserId(String userId) {
        _userId = userId;    
    } 
    
    @Override
    public Boolean isNativeEP() {
        return _bNativeEP;
    }
    
    @Override
    public void setNativeEP(Boolean bNativeEP) {
        _bNativeEP = bNativeEP;    
    }  
    
    @Override
    public String getAmid() {
        return _Amid;
    }
    
    @Override
    public void setAmid(String amid) {
        _Amid = amid;    
    }
    
    @Override
    public Boolean isLinkSecParam() {
        return _linkSecParam;
    }
    
    @Override
    public void setLinkSecParam(Boolean linkSecParam) {
        _linkSecParam = linkSecParam;    
    }

    @Override
    public Integer getCommProtocolVersion() {
        return _commProtocolVersion;
    }
    
    @Override
    public void setCommProtocolVersion(Integer commProtocolVersion) {
        _commProtocolVersion = commProtocolVersion;    
    }

    @Override
    public Integer getAttendeeKey() {
        return _attendeeKey;
    }
    
    @Override
    public void setAttendeeKey(Integer attendeeKey) {
        _attendeeKey = attendeeKey;    
    }
    
    @Override
    public String getPanelistRoleToken() {
        return _panelistRoleToken;
    }
    
    @Override
    public void setPanelistRoleToken(String panelistRoleToken) {
    	_panelistRoleToken=panelistRoleToken;        
    }
    
	@Override
	public void setOrganizerToken(String organizerToken) {
		// When set, the adapter gives a non-webinar session the organizer role and decodes this
		// token instead of the attendee token.
		_organizerToken=organizerToken;
	}
    
	@Override
	public String getOrganizerToken() {
		return _organizerToken;		
	}
}
