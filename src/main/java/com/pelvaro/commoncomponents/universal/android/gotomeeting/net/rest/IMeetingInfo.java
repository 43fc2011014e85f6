package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest;

import com.pelvaro.commoncomponents.rest.auth.IAuthToken;

import java.util.Date;

/**
 * Meeting details carried from a REST response. Most getters return boxed types, which may be
 * null, so unboxing needs a check. setPasswordRequired takes a primitive boolean while
 * isPasswordRequired returns Boolean. isRecurring and setRecurring are primitive as well, so
 * recurrence is never null.
 */
public interface IMeetingInfo {
	/**
	 * String The display name of the organizer.
	 * 
	 * @return the organizer's display name 
	 */
	public abstract String getOrganizerName();
	/**
	 * Long representing the organizer key.
	 * 
	 * @return the organizer key
	 */
	public abstract Long getOrganizerKey();
	/**
	 * Integer representing the meeting's status.
	 * 
	 * @return the meeting status
	 */
	public abstract Integer getStatus();
	/**
	 * MissingParamList represents a list of required parameters that are missing  
	 * 
	 * @return the meeting MissingParam list
	 */
	public abstract String getMissingParamsList();
	/**
	 * Error representing the error message from the REST api response
	 * 
	 * @return the Error
	 */
	public abstract String getError();
	/**
	 * Boolean if the meeting is currently in a session
	 * 
	 * @return the conference session is running
	 */
	public abstract Boolean isInSession();
	/**
	 * Boolean if the meeting is Webinar or Conference
	 * 
	 * @return the meeting is webinar
	 */
	public abstract Boolean isWebinar();
	/**
	 * String The meeting's subject
	 * 
	 * @return the meeting subject
	 */
	public abstract String getSubject();
	/**
	 * Boolean representing if the meeting prompts the user for a password
	 * 
	 * @return if the password is required
	 */
	public abstract Boolean isPasswordRequired();
	/**
	 * Boolean whether the meeting requires the user
	 * to provide a name for the conference.  
	 * 
	 * @return if im promptu is fired
	 */
	public abstract Boolean isImPromptu();
	/**
	 * IAuthToken containing the delegationToken received from the server 
	 * @return delegation token object
	 */
	public abstract IAuthToken getDelegationToken();
	/**
	 * String containing the registrationURL 
	 * @return the registration url
	 */
	public abstract String getRegistrationURL();
	/**
	 * Date containing the meeting Start Time
	 * @return the meeting start time
	 */
	public abstract Date getStartTime();
	/**
	 * Date containing the meeting end Time
	 * @return the meeting end time
	 */
	public abstract Date getEndTime();
	/**
	 * Integer containing the meeting build 
	 * @return the meeting build
	 */
	public abstract Integer getBuild();
	/**
	 * 
	 * @param mcdata_display_name  String The display name of the user who is the organizer of the meeting. 
	 */
	public abstract void setOrganizerName(String mcdata_display_name);
	/**
	 * 
	 * @param mcdata_organizer_key  Long representing the organizer key.
	 */
	public abstract void setOrganizerKey(Long mcdata_organizer_key);
	/**
	 * 
	 * @param mcdata_status  Integer representing the meeting's status.
	 */
	public abstract void setStatus(Integer mcdata_status);
	/**
	 * 
	 * @param exception_missing_parameters  List of missing parameters for the current user.
	 */
	public abstract void setMissingParamsList(String exception_missing_parameters);
	/**
	 * 
	 * @param error Error message if request failed. 
	 */
	public abstract void setError(String error);
	/**
	 * 
	 * @param conferenceService_isInSession Boolean if the meeting is currently in a session
	 */
	public abstract void setInSession(Boolean conferenceService_isInSession);
	/**
	 * 
	 * @param isWebinar  Boolean if the meeting is Webinar or Conference
	 */
	public abstract void setWebinar(Boolean isWebinar);
	/**
	 * 
	 * @param subject  String The meeting's subject
	 */
	public abstract void setSubject(String subject);
	/**
	 * 
	 * @param passwordRequired  Boolean representing if the meeting prompts the user for a password
	 */
	public abstract void setPasswordRequired(boolean passwordRequired);
	/**
	 * 
	 * @param imPromptu  Boolean whether the meeting requires the user to provide a name for the conference
	 */
	public abstract void setImPromptu(Boolean imPromptu);
	/**
	 * 
	 * @param delegationToken  delegation token received from the server
	 */
	public abstract void setDelegationToken(IAuthToken delegationToken);
	/**
	 * 
	 * @param registrationURL  Registration URL
	 */
	public abstract void setRegistrationURL(String registrationURL);
	/**
	 * 
	 * @param startTime  Meeting's start time
	 */
	public abstract void setStartTime(Date startTime);
	/**
	 * 
	 * @param endTime  Meeting's end time
	 */
	public abstract void setEndTime(Date endTime);
	/**
	 * 
	 * @param build  the meeting build
	 */
	public abstract void setBuild(Integer build);
	/**
	 * if the meeting build is compatible
	 * @return True if the meeting build is compatible 
	 */
	public abstract Boolean isBuildCompatible();

	/**
	 * @param buildCompatible  if the meeting build is compatible
	 */
	public abstract void setBuildCompatible(Boolean buildCompatible);
	/**
	 * 
	 * @return If meeting is recurring
	 */
	public abstract boolean isRecurring();
     /**
     * Set if meeting is recurring
     * @param isRecurring  
     */
	public abstract void setRecurring(boolean isRecurring);

	/**
	 * The meeting ID here is a Long, while ISessionInfo.getMeetingId returns a String. Moving a
	 * value between the two needs a conversion that can fail on non-numeric text.
	 */
	public abstract Long getMeetingId();

	/**
	 * The parameter is a boxed Long, so null is accepted by the type.
	 */
	public void setMeetingId(Long meetingId);
}
