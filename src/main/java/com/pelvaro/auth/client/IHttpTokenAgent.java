package com.pelvaro.auth.client;

import com.google.api.client.http.HttpStatusCodes;

import java.util.Collection;

/**
 * Provides the previously retrieved OAuth authorized-user credential for use
 * in an HTTP <tt>Authorization</tt> header.  Implementations of this
 * interface are returned from calls to {@link IHttpAuthorizer#requestTokenAgent}.
 */
public interface IHttpTokenAgent
{
    /**
     * Forms a properly constructed OAuth 2 authorization request header value
     * for HTTP decoration.
     *
     * <pre><tt>
     * URI uri = URI.create( "https://host.example" );
     * HttpGet request = new HttpGet( uri );
     * IHttpTokenAgent agent = ...;
     * request.setHeader( IHttpTokenAgent.HTTP_AUTHORIZATION_HEADER,
     *                agent.getAuthorizationHeaderValue( uri.toString(), "GET" ) );
     * </tt></pre>
     *
     * @param uri the URI for the HTTP request.
     *
     * @param verb the HTTP verb, such as GET, for the request.
     *
     * @return a string suitable for the value of an
     *             &quot;Authorization&quot; header in an HTTP request made to
     *             <tt>uri</tt>.
     *
     * @throws RequestNotInitializedException if the request cannot yet be
     *             authorized.
     */
    public String getAuthorizationHeaderValue(
            String uri,
            String verb) throws RequestNotInitializedException;

    /**
     * The HTTP Authorization header name mandated by the OAuth 2 Bearer Token
     * Usage specification.
     */
    public static final String HTTP_AUTHORIZATION_HEADER = "Authorization";

    /**
     * The HTTP WWW-Authenticate response header name mandated by the OAuth 2
     * Bearer Token Usage specification.
     */
    public static final String HTTP_AUTHENTICATE_HEADER = "WWW-Authenticate";

    /**
     * The HTTP response status code indicating an unauthorized request.
     *
     * @see #inspectResponse
     */
    public static final int HTTP_STATUS_UNAUTHORIZED = HttpStatusCodes.STATUS_CODE_UNAUTHORIZED;

    /**
     * Inspects an HTTP response status and headers for conditions indicating
     * the credentials were rejected by the resource server.
     *
     * @param code HTTP status response code from a request protected by the
     *             current agent's access token.
     *
     * @param headers the a list of values for the "WWW-Authenticate" response header.
     *
     * @throws AuthorizationFailureException if an authorization failure
     *             condition has been found to exist.
     *
     * @see #HTTP_AUTHENTICATE_HEADER
     * @see #HTTP_STATUS_UNAUTHORIZED
     */
    public void inspectResponse(
            int code,
            Collection<String> headers) throws AuthorizationFailureException;

    /**
     * Gets the OAuth 2.0 scopes associated with this agent.  The scopes in
     * a set are single words, delimited by spaces in an HTTP request.
     *
     * @return <tt>null</tt> or an array of scopes.
     */
    public String[] getAuthorizedScopes();
};
