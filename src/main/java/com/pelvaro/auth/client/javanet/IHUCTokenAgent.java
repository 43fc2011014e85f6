package com.pelvaro.auth.client.javanet;

import com.pelvaro.auth.client.AuthorizationFailureException;
import com.pelvaro.auth.client.IHttpTokenAgent;
import com.pelvaro.auth.client.RequestNotInitializedException;

import java.net.HttpURLConnection;

/**
 * The header is added to the request before it is sent. The response is checked only after its
 * status and headers are available.
 */
public interface IHUCTokenAgent extends IHttpTokenAgent 
{

	/**
	 * Modifies the request per token auth flow. 
	 * 
	 * @param request the HttpURLConnection-based request which may be modified by the addition of another header
	 * @throws RequestNotInitializedException if the request has not been initialized.
	 */
	void addAuthorizationHeader(HttpURLConnection request)	throws RequestNotInitializedException;

	/**
	 * Inspects the response for signs of an authorization failure. 
	 *
	 * @param response the HttpURLConnection representing the response from the server, which is assumed to be already initialized (e.g., header and status available)
	 * @exception AuthorizationFailureException if an authorization failure is detected.
	 */
	void inspectResponse(HttpURLConnection response)  throws AuthorizationFailureException;

}
