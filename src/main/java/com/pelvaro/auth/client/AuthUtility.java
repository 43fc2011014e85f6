package com.pelvaro.auth.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

/**
 * Requests auto-login URLs. It gets a token agent from the authorizer, runs the POST on the
 * off-thread executor, and delivers results through the callback executor.
 */
public class AuthUtility implements IAuthUtility {

    private static Logger _log = AuthLogger.get();

    /** 
     * Checks the a navigation URI for a {@code code} rather-matching pattern.
     * @param candidate  The URI to check, in string form.
     * @param expected  The expected base part of the URI, prior to parameters.
     * @return  true if the candidate URI matches the expected redirect URI.
     * @note  If the method returns true, the navigation URI contains something that looks like a
     * code from an OAuth2 redirect operation.  The caller should consume this event and cancel,
     * or cause to fail, the associated UI operation.
     * @note  This method assumes case-normalized base URIs passed in by the caller - namely, lower case.
     */
    public static boolean isUriCodeGrantRedirectMatch(String candidate, String expected) {
        boolean isMatch = true;
        String s;
        try {
            s = normalizeUriCase(candidate);
            _log.fine("  normalized candidate = " + s);
        } catch (URISyntaxException x) {
            _log.warning("navigation URI malformed: " + x.getMessage());
            // A candidate that fails strict URI parsing never matches.
            return false;
        }
        // When expected already contains '?', any candidate that starts with it matches, including
        // ones with extra parameters.
        if (!s.startsWith(expected))
            isMatch = false;
        else if (s.length() == expected.length())
            // Candidate equals expected.
        {/* do nothing */}
        else if (expected.indexOf('?') != -1)
            // In this case, the expected uri contained path info and isn't a rather-matching
            // pattern.  And, the start of the candidate URI matched the string.
        {/* do nothing */}
        else
        {
            // This point is reached only when the candidate is longer than expected, so
            // charAt(queryPos) is in range. After an optional single '/', the candidate must end
            // or go on with '?'.
            int queryPos = expected.length();
            if (s.charAt(queryPos) == '/')
                queryPos++;
            if (queryPos < s.length() && s.charAt(queryPos) != '?')
                isMatch = false;
        }
        return isMatch;
    }
    
    /**
     * Lowercases only the scheme and host, using Locale.ROOT so the result does not depend on the
     * default locale. The components are read in decoded form and quoted again by the URI
     * constructor, so the percent-encoding in the result can differ from the input.
     */
    public static String normalizeUriCase(String uriStr) throws URISyntaxException {
        URI uri = new URI(uriStr); //strictly parsed
        URI normalizedUri;
        // An opaque URI is always absolute, so getScheme() is non-null in this branch.
        if (uri.isOpaque())
            normalizedUri =
                new URI(uri.getScheme().toLowerCase(Locale.ROOT),
                        uri.getSchemeSpecificPart(),
                        uri.getFragment());
        else
            normalizedUri =
                new URI(uri.getScheme() == null ? null : uri.getScheme().toLowerCase(Locale.ROOT),
                        uri.getUserInfo(),
                        uri.getHost() == null ? null : uri.getHost().toLowerCase(Locale.ROOT),
                        uri.getPort(),
                        uri.getPath(),
                        uri.getQuery(),
                        uri.getFragment());
        return normalizedUri.toString();
    }    
    
    /**
     * Instantiates an instance of {@code AuthUtility}.
     * @param transport  The HTTP transport to use for generating HTTP requests.  The entities passed
     * to this method may be reused in the construction of the Google HTTP transport object.
     * @param json  The JSON processor to use for generating and parsing JSON request/response payloads.
     * @param offThreadExecutor  An {@code Executor} instance on which HTTP and device polling requests
     *                           are run.  {@code AuthUtility} does not allocate any resources in the
     *                           execution environment.
     * @param callbackExecutor  An {@code Executor} instance on which client callbacks are invoked and where
     *                          processing output from this library occurs.  To run callbacks in-line, provide
     *                          an {@code Executor} that runs callbacks on the invoking thread.  {@code AuthUtility}
     *                          does not allocate any resources in the execution environment.
     */
    public AuthUtility(HttpTransport transport, JsonProcessor json,
                       Executor offThreadExecutor, Executor callbackExecutor)
    {
        // transport and offThreadExecutor are required. json falls back to Gson, and
        // callbackExecutor is stored as given.
        if (transport == null || offThreadExecutor == null)
            throw new IllegalArgumentException("argument must not be null");
        JsonProcessor str = (json == null) ? JsonProcessor.chooseGson() : json;
        // One Google transport and one JSON factory are built here and shared by every request
        // from this instance.
        this._transport = transport.createGoogleTransport();
        this._json = str.createGoogleJson();
        this._offThreadExecutor = offThreadExecutor;
        this._callbackExecutor = callbackExecutor;
    }

    private final com.google.api.client.http.HttpTransport _transport;
    
    private final JsonFactory _json;
    
    private final Executor _offThreadExecutor;
    
    private final Executor _callbackExecutor;
    
    /*
     * Methods and nested clients on the utility follow.
     */
    
    @Override
    public void requestAutoLoginUrl(IHttpAuthorizer authorizer, String autoLoginUrlUri,
                                    String targetUrl, IAutoLoginUrlHandler clientCallback)
    {
        // Each call builds a new request object, so the one-retry allowance applies per call.
        AutoLoginUrlRequest request =
            new AutoLoginUrlRequest(authorizer, autoLoginUrlUri, targetUrl, clientCallback);
        request.start();
    }
    
    /**
     * Holds the JSON response to an auto-login URL request.
     */
    protected static class UrlResponse extends GenericJson {
        /**
         * Instantiates an {@code UrlResponse} instance.
         */
        public UrlResponse() {}
        
        /**
         * Gets the URL as returned in the response.
         * @return  The URL sent by the server.
         */
        protected String getUrl() {
            return _url;
        }
        
        /**
         * The Google JSON parser binds this to the "url" member of the response body; it stays
         * null if that member is absent.
         */
        @Key("url")
        private String _url;
    }
    
    /**
     * One auto-login attempt. start() asks for a token agent, acceptTokenAgent moves the HTTP work
     * off-thread, and results go through the proxied callback. This object is also the error
     * handler for that proxy.
     */
    private class AutoLoginUrlRequest implements IHttpTokenConsumer, CallbackExecutor.IErrorHandler {
        
        public AutoLoginUrlRequest(IHttpAuthorizer authorizer, String autoLoginUrlUri,
                                   String targetUrl, IAutoLoginUrlHandler clientCallback)
        {
            _authorizer = authorizer;
            _autoLoginUrlUri = autoLoginUrlUri;
            _targetUrl = targetUrl;
            _directCallback = clientCallback;
            // The proxy runs client callbacks on _callbackExecutor. If invoking one fails, onError
            // below is called.
            _clientCallback =
                CallbackExecutor.proxy(IAutoLoginUrlHandler.class,
                                       clientCallback, _callbackExecutor, this);
        }
        
        public void start() {
            // The authorizer answers through acceptTokenAgent or authorizationFailed.
            _authorizer.requestTokenAgent(this);
        }
        
        @Override
        public void acceptTokenAgent(final IHttpTokenAgent tokenAgent) {
            try {
                // If the executor rejects the task, the failure is reported through the client
                // callback instead of being thrown to the authorizer.
                _offThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        _sendAutoLoginUrlRequest(tokenAgent);
                    }
                });
            } catch (RejectedExecutionException x) {
                // TODO - if executor was shutdown after requestTokenAgent() called back
                // into here, cleanup.
                _notifyFailure(x);
            }
        }
        
        @Override
        public void authorizationFailed(Exception reason) {
            _notifyFailure(reason);
        }

        @Override
        public void onError(Exception x, Object target, Method method,
                            Object[] args)
        {
            // Calls the client directly rather than through the proxy, so a failure while
            // delivering a callback is not routed back into this handler.
            _directCallback.onFailure(_targetUrl, x);
        }

        private void _sendAutoLoginUrlRequest(IHttpTokenAgent tokenAgent) {
            try {
                GenericData data = new GenericData();
                // The request body is the JSON object {"targetUrl": <target URL>}.
                data.put("targetUrl", _targetUrl);
                HttpContent body = new JsonHttpContent(_json, data);
                HttpRequest request =
                    _transport
                        .createRequestFactory()
                        .buildPostRequest(new GenericUrl(_autoLoginUrlUri),
                                body);
                
                // The JSON parser is needed for parseAs to map the body into UrlResponse.
                request.setParser(_json.createJsonObjectParser());
                // Answers other than 2xx come back to be inspected below (invalid_token) instead of thrown.
                request.setThrowExceptionOnExecuteError(false);
                
                final String authorizationHeaderValue =
                        tokenAgent.getAuthorizationHeaderValue("POST", _autoLoginUrlUri);

                // A manual authorization header must be logically appended to
                // any existing authorization header.
                HttpHeaders headers = request.getHeaders();
                List<String> authorizationHeaderValues =
                        headers.getAuthorizationAsList();
                if (authorizationHeaderValues != null) {
                    authorizationHeaderValues.add(authorizationHeaderValue);
                } else {
                    headers.setAuthorization(authorizationHeaderValue);
                }
                
                HttpResponse resp = request.execute();
            
                // Called before the status check, so any exception it throws takes precedence over
                // the HttpResponseException raised for non-200 answers.
                tokenAgent.inspectResponse(resp.getStatusCode(),
                        resp.getHeaders().getAuthenticateAsList());
                // Only exactly 200 counts as success; other 2xx codes take the failure path.
                if (resp.getStatusCode() == 200) {
                    String autoLoginUrl = parseAutoLoginUrlFromResponse(resp);
                    _clientCallback.onSuccess(_targetUrl, autoLoginUrl);
                } else {
                    // Not a 200 response, but we want the response code in the exception, so
                    // throw a new exception with the HTTP response object:
                    throw new HttpResponseException(resp);
                }
            } catch (InvalidTokenException x) {
                // Retries once with a fresh token agent. A second invalid-token failure on the
                // same request is reported to the client.
                if (!_didRetry) {
                    _didRetry = true;
                    _authorizer.requestTokenAgent(this);
                } else
                    _notifyFailure(x);
            } catch (com.google.api.client.http.HttpResponseException x) {
                // Failures from the Google client are wrapped in this package's
                // HttpResponseException before being reported.
                _notifyFailure(new HttpResponseException(x));
            } catch (Throwable x) {
                // Every other failure, Errors included, goes to the client callback rather than
                // escaping onto the executor thread.
                _notifyFailure(x);
            }
        }
        
        private void _notifyFailure(Throwable x) {
            // Goes through the proxy, so the failure is delivered on the callback executor.
            _clientCallback.onFailure(_targetUrl, x);
        }

        private String parseAutoLoginUrlFromResponse(HttpResponse httpResponse) throws IOException {
            UrlResponse urlResp;
            try {
                // A body the parser cannot map raises IllegalArgumentException, which is rethrown
                // as MalformedResponseException. A body with no "url" gives onSuccess a null URL.
                urlResp = httpResponse.parseAs(UrlResponse.class);
                String responseUrl = urlResp.getUrl();
                return responseUrl;
            } catch (IllegalArgumentException e) {
                _log.fine("Failed to parse requestAutoLoginUrl response");
                throw new MalformedResponseException("Failed to parse HTTP Response.", e);
            }
        }

        private boolean _didRetry = false;        
        private IHttpAuthorizer _authorizer;
        private String _autoLoginUrlUri;
        private String _targetUrl;
        private IAutoLoginUrlHandler _directCallback;
        private IAutoLoginUrlHandler _clientCallback; 
    }
}
