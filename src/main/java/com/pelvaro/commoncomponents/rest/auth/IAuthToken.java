package com.pelvaro.commoncomponents.rest.auth;

/**
 * RestService sends a token in the Authorization header as "<authMethod> <token>".
 */
public interface IAuthToken {

	// token status values returned by getStatus()
	public final int STATUS_OK = 0;
	public final int STATUS_SOFT_LOCKOUT = 1;
	public final int STATUS_HARD_LOCKOUT = 2;
	public final int STATUS_PASSWORD_RESET_REQUIRED = 3;

	public String getToken();

	public String getAuthMethod();

	public boolean isLegacy();

    /**
     * One of the STATUS_* values; AuthToken starts at STATUS_OK.
     */
    public int getStatus();
	
	/**
	 * @return serialized auth token string containing all fields
	 */
	public String serialize();

	/** unserialize auth token
	 * @param serializedAuthTokenString the serialized version from calling serialize()
	 */
	public void unserialize(String serializedAuthTokenString) throws Exception ;
	

}
