package com.pelvaro.auth.client.javanet;

import com.pelvaro.auth.client.AuthorizationFailureException;
import com.pelvaro.auth.client.RequestNotInitializedException;
import com.pelvaro.auth.client.TokenAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * TokenAgent implementation based on the java.net {@link java.net.HttpURLConnection HttpURLConnection} API.
 */
class HUCTokenAgent extends TokenAgent implements IHUCTokenAgent 
{

	/**
	 * Adds an Authorization header for the token to the given request
	 * @param request the HttpURLConnection-based request which may be modified by the addition of another header
	 * @throws RequestNotInitializedException if the request has not been initialized.
	 */
	public void addAuthorizationHeader(HttpURLConnection request) throws RequestNotInitializedException
	{
		
		// getRequestMethod returns "GET" unless a method was set, and the method and full URL both
		// go into the header value. Set the method before calling this. setRequestProperty throws
		// IllegalStateException once the connection is open.
		String method = request.getRequestMethod(); 
		String uri = request.getURL().toExternalForm(); 
		String h =  getAuthorizationHeaderValue( method, uri );
		request.setRequestProperty( "Authorization", h);
	}
	 
	/**
	 * Inspects the response of the transaction for signs of an authorization failure.
	 * @param response the HttpURLConnection representing the response from the server, which is assumed to be already initialized.
	 * @exception AuthorizationFailureException if an authorization failure is detected.
	 */ 
	public void inspectResponse(HttpURLConnection response)  throws AuthorizationFailureException
	{
		int status;
		try {
			status = response.getResponseCode();
		}
		catch( IOException e ){
			// With no status code there is nothing to inspect, so no failure is reported.
			return;
		}

		// Stays null when the response has no WWW-Authenticate header. If several keys differ only
		// in case, the last one iterated wins.
		List<String> authHeaderValues = null;
		Map<String,List<String>> headers = response.getHeaderFields();
		if( headers != null ){
			// header names are case-insensitive; the JDK keeps the case the server sent
			for( Map.Entry<String,List<String>> header : headers.entrySet() ){
				if( "WWW-Authenticate".equalsIgnoreCase( header.getKey() ) )
					authHeaderValues = header.getValue();
			}
		}
		inspectResponse( status, authHeaderValues );
	}

} // class
