/*
 * Adapts the generic token agent to Apache HttpClient requests. It pulls the method and URI from a
 * request to compute and set the Authorization header. It turns a response's status code and
 * WWW-Authenticate challenges into the arguments of the inherited inspection, which decides
 * whether to throw.
 */
package com.pelvaro.auth.client.apache;

import com.pelvaro.auth.client.AuthorizationFailureException;
import com.pelvaro.auth.client.RequestNotInitializedException;
import com.pelvaro.auth.client.TokenAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

class AHCTokenAgent extends TokenAgent implements IAHCTokenAgent {

    @Override
    public void addAuthorizationHeader(HttpRequest request) throws RequestNotInitializedException {
        // For a plain HttpRequest that is not an HttpUriRequest, both stay null and are passed as
        // null to getAuthorizationHeaderValue.
        String method = null;
        String uri = null;
        if (request instanceof HttpUriRequest) {
            HttpUriRequest uriRequest = (HttpUriRequest) request;
            method = uriRequest.getMethod();
            uri = uriRequest.getURI().toString();
        }
        // Removing every existing Authorization header first means a retried request carries only
        // the newly computed value.
        request.removeHeaders("Authorization");
        request.setHeader("Authorization", this.getAuthorizationHeaderValue(method, uri));
    }

    @Override
    public void inspectResponse(HttpResponse response) throws AuthorizationFailureException {
        // Stays null, not an empty list, when the response carries no challenges.
        ArrayList<String> authHeaderValues = null;
        Header[] authenticateHeaders = response.getHeaders("WWW-Authenticate");
        if ((authenticateHeaders != null) && (authenticateHeaders.length > 0)) {
            authHeaderValues = new ArrayList<String>(5);
            for (Header header : authenticateHeaders) {
                authHeaderValues.add(header.getValue());
            }
        }
        this.inspectResponse(response.getStatusLine().getStatusCode(), authHeaderValues);
    }
}
