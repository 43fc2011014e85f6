/*
 * Builds an AuthToken for delegation with status 0; the legacy form uses method dt and the newer
 * form Delegation, so the Authorization header prefix differs.
 */
package com.pelvaro.commoncomponents.rest.auth;

public class DelegationToken extends AuthToken {

	public DelegationToken(String token){
		super();
		this.setAuthMethod("Delegation");
		this.setLegacy(false);
		this.setStatusCode(0);		
		this.setToken(token);
	}
	
	public DelegationToken(String token, boolean isLegacy) {
		super();
		if (isLegacy)
			this.setAuthMethod("dt");
		else
			this.setAuthMethod("Delegation");
		this.setLegacy(isLegacy);
		this.setStatusCode(0);		
		this.setToken(token);
	}

}
