package com.pelvaro.auth.client.apache;

import com.pelvaro.auth.client.AuthorizationFailureException;
import com.pelvaro.auth.client.IHttpTokenAgent;
import com.pelvaro.auth.client.RequestNotInitializedException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * Token agent bound to Apache HttpClient types. It writes the Authorization header onto a request
 * and reads the status and WWW-Authenticate headers back from the response.
 */
public interface IAHCTokenAgent extends IHttpTokenAgent {
    /**
     * Adds an Authorization HTTP header to a request.
     *
     * @param request The request to add the header to.
     * @see com.pelvaro.auth.client.TokenAgent#getAuthorizationHeaderValue(String, String)
     */
    void addAuthorizationHeader(HttpRequest request) throws RequestNotInitializedException;
    
    /**
     * Inspects the response originating from a request sent with an Authorization header.
     * If the access is not authorized, this method throws an exception, and the code should retry the request.
     * Otherwise, the response can be used while the underlying access token is not invalidated.
     *
     * @param response The response to inspect.
     */
    void inspectResponse(HttpResponse response) throws AuthorizationFailureException;
}
