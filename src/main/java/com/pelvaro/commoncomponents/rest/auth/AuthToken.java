/*
 * Holds an authorization method, token, legacy flag and status code, and converts the first three
 * to and from the string isLegacy|authMethod|token. Setters fill the fields after the empty
 * constructor.
 */
package com.pelvaro.commoncomponents.rest.auth;

/**
 * This class is simple POJO of an auth token
 */
public class AuthToken implements IAuthToken {

	private String authMethod;
	private String token;
	private boolean isLegacy = true;
    /**
     * Zero equals STATUS_OK; this field is not serialized, so unserialize leaves it unchanged.
     */
    private int statusCode = 0;
	
	/**
	 * Mandatory to call setToken and setAuthMethod after creating the object
	 */
	public AuthToken() {
	}
	
	@Override
	public String getToken() {		
		return token;
	}
	
	public void setToken(String t) {		
		token = t;
	}
	
	@Override
	public String getAuthMethod() {		
		return authMethod;
	}
	
	public void setAuthMethod(String a) {		
		authMethod = a;
	}

	@Override
	public boolean isLegacy() {
		return isLegacy;
	}

    @Override
    public int getStatus() {
        return statusCode;
    }

    public void setStatusCode(int code){
        statusCode = code;
    }

	/**
	 * @return serialized auth token string containing all fields
	 */
	@Override
	public String serialize() {
		// Example: legacy false, method Delegation and token abc give false|Delegation|abc.
		return Boolean.toString(isLegacy) + "|" + authMethod + "|" + token;
	}

	@Override
	public void unserialize(String serializedAuthTokenString) throws Exception {
		if ((serializedAuthTokenString == null)
				|| (serializedAuthTokenString.equals("")))
			throw new Exception("serializedAuthTokenString cannot be null or empy"); //$NON-NLS-1$

		// serializedAuthTokenString format is:
		// <isLegacy>|<authMethod>|<token>
		
		String[] tokenSplits = serializedAuthTokenString.split("\\|");
		// A pipe inside the method or token yields extra parts and is rejected; split also drops
		// trailing empty strings, so true|Bearer| gives two parts and fails here.
		if (tokenSplits.length != 3)
			throw new Exception("serializedAuthTokenString unexpected format"); //$NON-NLS-1$
			
		try {
			// parseBoolean gives false for any text other than true, ignoring case.
			isLegacy = Boolean.parseBoolean(tokenSplits[0]);
			authMethod = tokenSplits[1];
			token = tokenSplits[2];
		} catch (Exception e) {
			throw new Exception("serializedAuthTokenString failed to unserialize", e); //$NON-NLS-1$
		}
	}

	public void setLegacy(boolean legacy) {
		this.isLegacy = legacy;
	}

	
}
