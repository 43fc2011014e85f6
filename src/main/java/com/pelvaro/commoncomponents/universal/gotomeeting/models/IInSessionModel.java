package com.pelvaro.commoncomponents.universal.gotomeeting.models;

/**
 * State of the current user in the running session: user id, role, whether the user is the first
 * organizer, and whether the session uses the legacy broker.
 */
public interface IInSessionModel
{
	/**
	 * Role of the current user in the session, from least to most privileged as listed.
	 */
	public enum UserRole {
	    ATTENDEE,
	    PANELIST,
	    ORGANIZER,
	 }
	
	/**
	 * setUserId sets the userId of the current user in session
	 * @param userId
	 */
	public void setUserId(String userId);
	
	/**
	 * getUserId
	 * @return - returns the userId of the current user in session
	 */
	public String getUserId();
	
	/**
	 * setUserRole sets the role of the current user in session
	 * @param userRole
	 */
	public void setUserRole(UserRole userRole);
	
	/**
	 * getUserRole
	 * @return - returns the current user role in session
	 */
	public UserRole getUserRole();

    /**
     * isFirstOrganizer indicate if the user is the first organizer
     * The first organizer has permissions to change other user roles
     * @return True if the user is first organizer. False otherwise
     */
    public boolean isFirstOrganizer();

    /**
     * setIsFirstOrganizer used to indicate if the user is first organizer
     * @param isFirstOrganizer
     */
    public void setIsFirstOrganizer(boolean isFirstOrganizer);
	
    /**
     * isLegacySession indicates if the session is served by the legacy broker
     * @return True for a legacy session. False otherwise
     */
    public boolean isLegacySession();

    /**
     * setIsLegacySession used to indicate if the session is served by the legacy broker
     * @param isLegacySession
     */
    public void setIsLegacySession(boolean isLegacySession);
}
