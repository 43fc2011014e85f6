package com.pelvaro.saas.gototraining.auth.util;

import com.pelvaro.auth.client.IHttpTokenAgent;
import com.pelvaro.auth.client.RequestNotInitializedException;

/**
 * The Access Client returns the token in an Authorization header-style String. This utility class
 * is used to strip out the scheme information and obtain just the value of the token itself.
 */
public class TokenAgentUtil {

    /**
     * Returns the authorization header value without any scheme information.
     *
     * @param tokenAgent Token agent acquired through authentication.
     * @return Returns the auth token.
     * @throws RequestNotInitializedException
     */
    public static String getAuthHeader(IHttpTokenAgent tokenAgent) throws RequestNotInitializedException {
        String authHeader = tokenAgent.getAuthorizationHeaderValue(null, null);
        String strippedAuthHeader = stripBearerFromAuthHeader(authHeader);
        return strippedAuthHeader;
    }

    /*
        Removes the "Bearer " scheme prefix so that only the token value is left.
     */
    private static String stripBearerFromAuthHeader(String authHeader) {
        // Every occurrence of "Bearer " is removed, not only a leading one, and the match is
        // case-sensitive. A header without it comes back unchanged, and a null header throws
        // NullPointerException.
        return authHeader.replace("Bearer ", "");
    }
}
