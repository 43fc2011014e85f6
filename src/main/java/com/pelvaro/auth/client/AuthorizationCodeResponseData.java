package com.pelvaro.auth.client;

import com.google.api.client.http.UrlEncodedParser;
import com.google.api.client.util.Key;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Holds relevant information returned from the outbound phase of an OAuth2 authorization
 * code workflow.  The response URI is passed to this class that parses out the details.
 */
public final class AuthorizationCodeResponseData {
    /**
     * Returns an instance of AuthorizationCodeResponseData constructed using the residual code response URI.
     * @param uriString  The response URI, in string form.
     */
    public static AuthorizationCodeResponseData parseFromUriString(String uriString) throws URISyntaxException {
        // Parsing is strict, so malformed input throws URISyntaxException. The raw query is used
        // so that UrlEncodedParser decodes it exactly once. Parameters in the fragment are not
        // read, and a URI with no query leaves every field null.
        URI uri = new URI(uriString);
        String query = uri.getRawQuery();
        AuthorizationCodeResponseData result = new AuthorizationCodeResponseData();
        if (query != null)
            UrlEncodedParser.parse(query, result);
        return result;
    }
    
    /**
     * Obtains the OAuth2 authorization code from the successful workflow.
     * @return  The OAuth2 authorization code to use for further code->token exchange, or null if the OAuth2
     * operation failed.
     * @note Check the return from {@code getError} for a non-null result to determine failure.
     */ 
    public String getCode() {
        return _code;
    }
    
    /**
     * Obtains the error due to a failed authorization operation.
     * @return  The error value as sent, or suitably modified, by the authorization server; or {@code null} if none was sent.
     */
    public String getError() {
        return _error;
    }
    
    /**
     * Obtains the error description due to a failed authorization operation, if one was sent.
     * @return  The error description as sent, or suitably modified, by the authorization server; or {@code null} if none was sent.
     */
    public String getErrorDescription() {
        return _errorDescription;
    }
    
    /**
     * Instances come only from parseFromUriString.
     */
    private AuthorizationCodeResponseData() {
    }

    @Key("code")
    private String _code;
    @Key("error")
    private String _error;
    @Key("error_description")
    private String _errorDescription;
}
