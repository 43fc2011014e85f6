/*
 * Holds the fields of one meeting parsed from a REST response, behind the IMeetingInfo interface.
 * Every member is a plain getter or setter over a private boxed field. Fields start as null,
 * meaning not supplied, except the in-session and webinar flags, which start as false.
 * MeetingInfoDataAdapter creates an instance and fills it field by field, so any mix of fields may
 * be left unset.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.meeting;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;
import com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.IMeetingInfo;

import java.util.Date;

public class MeetingInfo implements IMeetingInfo {

	private Long _meetingId = null;
	private Date _startTime = null;
	private Date _endTime = null;
	private Long _organizerKey = null;
	/**
	 * Left null until setRecurring runs, but isRecurring unboxes it to a primitive, so reading it
	 * on a fresh instance throws NullPointerException.
	 */
	private Boolean _recurring = null;
	private String _subject = null;
	/**
	 * Starts as false rather than null, so isInSession returns false on a fresh instance.
	 */
	private Boolean _inSession = false;
	/**
	 * Stays null when the response had no passwordRequired value, even though the setter only
	 * accepts a primitive.
	 */
	private Boolean _passwordRequired = null;
	private Boolean _imPromptu = null;
	private IAuthToken _delegationToken = null;
	private String _organizerName = null;
	private Integer _build = null;
	private Boolean _buildCompatible = null;
	private String _missingParams = null;
    private String _registrationUrl = null;
	private Integer _status = null;
	private String _error = null;
	/**
	 * Starts as false, so a meeting counts as non-webinar until setWebinar says otherwise.
	 */
	private Boolean _bWebinar = false;
	
	@Override
	public Long getMeetingId() {
		return _meetingId;
	}

	@Override
	public void setMeetingId(Long meetingId) {
		_meetingId = meetingId;
	}

	@Override
	public String getSubject() {
		return _subject;
	}

	@Override
	public void setSubject(String subject) {
		_subject = subject;
	}

	@Override
	public Date getStartTime() {
		return _startTime;
	}

	@Override
	public Date getEndTime() {
		return _endTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		_startTime = startTime;
	}	
	
	@Override
	public void setEndTime(Date endTime) {
		_endTime = endTime;
	}	
	
	@Override
	public boolean isRecurring() {
		return _recurring;
	}

	@Override
	public void setRecurring(boolean recurring) {
		_recurring = recurring;
	}

	@Override
	public Long getOrganizerKey() {
		return _organizerKey;
	}

	@Override
	public void setOrganizerKey(Long organizerKey) {
		_organizerKey = organizerKey;
	}

	@Override
	public Boolean isInSession() {
		return _inSession;
	}

	@Override
	public Boolean isPasswordRequired() {
		return _passwordRequired;
	}

	@Override
	public void setPasswordRequired(boolean passwordRequired) {
		_passwordRequired = passwordRequired;
	}

	@Override
	public void setDelegationToken(IAuthToken authToken) {
		_delegationToken = authToken;
	}


	@Override
	public IAuthToken getDelegationToken() {
		return _delegationToken;
	}

	@Override
	public String getOrganizerName() {
		return _organizerName;
	}

	@Override
	public void setOrganizerName(String organizerName) {
		_organizerName = organizerName;
	}
	
	@Override
	public void setInSession(Boolean inSession) {
		_inSession = inSession;
	}
	
	@Override
	public Boolean isImPromptu() {
		return _imPromptu;
	}

	@Override
	public void setImPromptu(Boolean imPromptu) {
		_imPromptu = imPromptu;	
	}

	@Override
	public Boolean isWebinar() {
		return _bWebinar;
	}

	@Override
	public void setWebinar(Boolean bWebinar) {
		_bWebinar = bWebinar;	
	}
	
	@Override
	public Integer getBuild() {
		return _build;
	}
	
	@Override
	public void setBuild(Integer build) {
		_build = build;
	}
	
	@Override
	public Boolean isBuildCompatible() {
		return _buildCompatible;
	}
	
	@Override
	public void setBuildCompatible(Boolean buildCompatible) {
		_buildCompatible = buildCompatible;
	}
	
    @Override
    public void setMissingParamsList(String missingParams) {
        _missingParams = missingParams;
    }
    
    @Override
    public String getMissingParamsList() {
        return _missingParams;
    }	
    
    @Override
    public void setRegistrationURL(String registrationUrl) {
        _registrationUrl = registrationUrl;
    }
    
    @Override
    public String getRegistrationURL() {
        return _registrationUrl;
    }	    
	
    @Override
    public void setStatus(Integer status) {
        // The adapter writes 6 when the meeting is in session and 7 otherwise.
        _status = status;
    }
    
    @Override
    public Integer getStatus() {
        return _status;
    }    
    
    @Override
    public void setError(String error) {
        _error = error;
    }
    
    @Override
    public String getError() {
        return _error;
    }    
}
