/*
 * Builds the OAuth settings for an Environment by joining that environment's authentication base
 * URI with fixed relative paths and pairing it with a client id. getAuthEnvironment picks the base
 * and client id in a switch over the enum, builds a new ADSSOEnvironment, and hands it back as
 * IADSSOEnvironment.
 */
package com.pelvaro.saas.gototraining.environment.auth;

import com.pelvaro.saas.gototraining.environment.Environment;

public class ADSSOEnvironmentBuilder {
    /**
     * Every base ends with a slash and every path below has none, so plain concatenation gives the
     * base followed by the path, such as the base plus oauth/token, with no doubled or missing
     * slash.
     */
    private static final String LIVE_AUTH_SERVICE_BASE_URI = "https://authentication.vendor.example/";
    private static final String STAGE_AUTH_SERVICE_BASE_URI = "https://authentication-stage.vendor.example/";
    private static final String ED_AUTH_SERVICE_BASE_URI = "https://authentication-ed.test.example/";
    private static final String RC_AUTH_SERVICE_BASE_URI = "https://authentication-rc.test.example/";
    private static final String MOCK_AUTH_SERVICE_BASE_URI = "https://authentication-mock.test.example/";

    private static final String GRANT_URI = "oauth/authorize";
    private static final String REVOKE_URI = "oauth/revoke";
    private static final String TOKEN_URI = "oauth/token";
    /**
     * The redirect is joined to the base like the other paths, so it becomes a URI under the
     * authentication host rather than a bare value.
     */
    private static final String REDIRECT_URI = "oob_auto";

    /**
     * Client ids are not unique per environment: LIVE and STAGE use the same value, and so do ED
     * and MOCK_MODE.
     */
    private static final String LIVE_CLIENT_ID = "CLIENT_ID_PLACEHOLDER_1";
    private static final String STAGE_CLIENT_ID = "CLIENT_ID_PLACEHOLDER_1";
    private static final String RC_CLIENT_ID = "CLIENT_ID_PLACEHOLDER_2";
    private static final String ED_CLIENT_ID = "CLIENT_ID_PLACEHOLDER_3";
    private static final String MOCK_CLIENT_ID = "CLIENT_ID_PLACEHOLDER_3";

    /**
     * Returns a new object on each call. Every current constant has a case, so any non-null
     * argument gives a non-null result; a null argument makes the switch throw
     * NullPointerException.
     */
    public static IADSSOEnvironment getAuthEnvironment(Environment environment) {
        ADSSOEnvironment adssoEnvironment = null;
        switch(environment) {
            case LIVE:
                adssoEnvironment = new ADSSOEnvironment(LIVE_CLIENT_ID, LIVE_AUTH_SERVICE_BASE_URI + GRANT_URI,
                        LIVE_AUTH_SERVICE_BASE_URI + TOKEN_URI, LIVE_AUTH_SERVICE_BASE_URI + REDIRECT_URI,
                        LIVE_AUTH_SERVICE_BASE_URI + REVOKE_URI);
                break;
            case STAGE:
                adssoEnvironment = new ADSSOEnvironment(STAGE_CLIENT_ID, STAGE_AUTH_SERVICE_BASE_URI + GRANT_URI,
                        STAGE_AUTH_SERVICE_BASE_URI + TOKEN_URI, STAGE_AUTH_SERVICE_BASE_URI + REDIRECT_URI,
                        STAGE_AUTH_SERVICE_BASE_URI + REVOKE_URI);
                break;
            case RC:
                adssoEnvironment = new ADSSOEnvironment(RC_CLIENT_ID, RC_AUTH_SERVICE_BASE_URI + GRANT_URI,
                        RC_AUTH_SERVICE_BASE_URI + TOKEN_URI, RC_AUTH_SERVICE_BASE_URI + REDIRECT_URI,
                        RC_AUTH_SERVICE_BASE_URI + REVOKE_URI);
                break;
            case ED:
                adssoEnvironment = new ADSSOEnvironment(ED_CLIENT_ID, ED_AUTH_SERVICE_BASE_URI + GRANT_URI,
                        ED_AUTH_SERVICE_BASE_URI + TOKEN_URI, ED_AUTH_SERVICE_BASE_URI + REDIRECT_URI,
                        ED_AUTH_SERVICE_BASE_URI + REVOKE_URI);
                break;
            case MOCK_MODE:
                adssoEnvironment = new ADSSOEnvironment(MOCK_CLIENT_ID, MOCK_AUTH_SERVICE_BASE_URI + GRANT_URI,
                        MOCK_AUTH_SERVICE_BASE_URI + TOKEN_URI, MOCK_AUTH_SERVICE_BASE_URI + REDIRECT_URI,
                        MOCK_AUTH_SERVICE_BASE_URI + REVOKE_URI);
                break;
        }
        return adssoEnvironment;
    }
}
