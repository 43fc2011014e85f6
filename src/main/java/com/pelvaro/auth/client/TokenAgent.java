/*
 * Produces Authorization header values and checks 401 responses for an access token, using an
 * ITokenType and a Credential set through protected chained setters (TokenAgentFactory.create
 * calls all four). For a 401 with WWW-Authenticate values, inspectResponse parses each value in
 * turn. The first value whose scheme matches the token type's scheme, ignoring case, is handed to
 * processResponseAuthParamsAndThrow, which always throws. If no value matches,
 * AuthSchemeNotSupportedException is thrown. When the token type reports InvalidTokenException,
 * the weakly held listener is told before the exception is rethrown.
 */
package com.pelvaro.auth.client;

import com.google.api.client.auth.oauth2.Credential;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * The basic authentication agent.
 *
 * This class implements the common behavior of a token-based
 * authentication agent, which is then specialized via its member objects.
 */
public class TokenAgent implements IHttpTokenAgent {
    protected
    TokenAgent()
    {}

    protected TokenAgent setTokenType(ITokenType tokenType) {
        _tokenType = tokenType;
        return this;
    }

    protected TokenAgent setCredential(Credential credential) {
        _credential = credential;
        return this;
    }

    /**
     * The weak reference keeps the agent from holding the listener alive; notifyTokenFailure skips
     * the call once the listener has been collected.
     */
    protected TokenAgent setListener(ITokenAgentListener listener) {
        _listenerRef = new WeakReference<ITokenAgentListener>(listener);
        return this;
    }

    protected TokenAgent
    setScopes(
        String[]    scopes)
    {
        // Null and zero-length arrays both become null, so getAuthorizedScopes reports "no scopes"
        // the same way for each; a non-empty array is kept by reference.
        final boolean   empty = ((scopes == null) || (scopes.length == 0));
        if (empty)
        {
            _scopes = null;
        }
        else
        {
            _scopes = scopes;
        }
        return this;
    }

    /**
     * Used to determine the effective scope for the token agent.
     *
     * @return a list of scopes.  May be null if no scopes are specified.
     *         Modifying this array will not modify the state of the token
     *         agent.
     */
    @Override
    public String[]
    getAuthorizedScopes()
    {
        // Copies the array on the way out so callers can't alter the agent's scopes; null passes
        // through unchanged.
        final String[]  returnValue =
            (_scopes == null)
            ? _scopes
            : Arrays.copyOf(_scopes, _scopes.length);
        return returnValue;
    }

    /**
     * @see IHttpTokenAgent#getAuthorizationHeaderValue(String,
     *      java.lang.String)
     */
    @Override
    public String
    getAuthorizationHeaderValue(
        String method,
        String resource)
        throws RequestNotInitializedException
    {
        // Header construction is left entirely to the token type, given the stored credential; its
        // RequestNotInitializedException propagates.
        return tokenType().getAuthorizationHeaderValue(method, resource,
                _credential);
    }

    /**
     * @see IHttpTokenAgent#inspectResponse(int, java.util.Collection)
     */
    @Override
    public void inspectResponse(
        int                 statusCode,
        Collection<String>  authenticateHeaderValues)
            throws AuthorizationFailureException {
        _logger.fine("inspectResponse, statusCode = " + statusCode);
        // Anything other than a 401, or a 401 without WWW-Authenticate values, is not treated as
        // an auth problem; e.g. a 403 returns silently.
        if ((statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)
            || (authenticateHeaderValues == null)
            || (authenticateHeaderValues.size() == 0))
        {
            return;
        }
        for (final String headerValue : authenticateHeaderValues)
        {
            _logger.fine("    WWW-Authenticate: " + headerValue);
            final AuthHeaderValueParser parsedHeader =
                new AuthHeaderValueParser(headerValue);
            // Values for other schemes are skipped; e.g. with a Bearer token type, "Basic realm=x"
            // is ignored while "bearer error=invalid_token" is processed.
            if (isSupportedAuthSchemeHeader(parsedHeader))
            {
                // This call always throws, so the first matching value ends the loop and later
                // values are never examined.
                processResponseAuthParamsAndThrow(parsedHeader);
            }
        }
        // Reached only when no value named this agent's scheme.
        throw new AuthSchemeNotSupportedException(scheme());
    }

    private boolean
    isSupportedAuthSchemeHeader(
        AuthHeaderValueParser   parsedHeader)
    {
        final String    scheme = parsedHeader.getScheme();
        // A value the parser found no scheme in never matches.
        return (scheme != null)
            && (scheme.compareToIgnoreCase(scheme()) == 0);
    }

    private void
    processResponseAuthParamsAndThrow(
        AuthHeaderValueParser   parsedHeader)
        throws AuthorizationFailureException
    {
        final String    error = parsedHeader.getError();
        // The token type inspects the header only when it carries an error; without one, control
        // goes straight to createSpecific with a null error.
        if (error != null) {
            try {
                _tokenType.inspectResponseAuthHeader(parsedHeader);
            }
            catch (InvalidTokenException x) {
                // The listener is notified before rethrowing so it learns of the failed access
                // token even if the caller swallows the exception.
                notifyTokenFailure();
                throw x;
            }
        }
        // Reached whenever the token type did not throw InvalidTokenException; the error code and
        // description come from the parsed header.
        throw AuthorizationFailureException.createSpecific(
                error,
                parsedHeader.getErrorDescription(),
                null,
                false);
    }

    String
    scheme()
    {
        return _tokenType.scheme();
    }

    private void
    notifyTokenFailure()
    {
        // The listener may already have been garbage-collected, so it is looked up fresh each
        // time.
        final ITokenAgentListener   listener = _listenerRef.get();
        if (listener != null) {
            listener.accessTokenFailed(this);
        }
    }

    protected Credential credential() {
        return _credential;
    }

    protected ITokenType tokenType() {
        return _tokenType;
    }

    /**
     * Implementation
     */

    private static Logger _logger = AuthLogger.get();
    private Credential _credential;
    private String[]  _scopes;
    private ITokenType _tokenType;
    private WeakReference<ITokenAgentListener> _listenerRef;
}
