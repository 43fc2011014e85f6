/*
 * Holds one environment's OAuth client id and its authorize, token, redirect and revoke URIs. All
 * five are set only in the constructor and read through IADSSOEnvironment, with no setters.
 */
package com.pelvaro.saas.gototraining.environment.auth;

public class ADSSOEnvironment implements IADSSOEnvironment {
    private String grantUri;
    private String tokenUri;
    private String redirectUri;
    private String revokeUri;
    private String clientId;

    /**
     * The argument order differs from the field order: client id comes first, then grant, token,
     * redirect and revoke, which is the order ADSSOEnvironmentBuilder passes them in.
     */
    public ADSSOEnvironment(String clientId,
                            String grantUri,
                            String tokenUri,
                            String redirectUri,
                            String revokeUri) {
        this.clientId = clientId;
        this.grantUri = grantUri;
        this.tokenUri = tokenUri;
        this.redirectUri = redirectUri;
        this.revokeUri = revokeUri;
    }

    @Override
    public String getClientId() {
        return this.clientId;
    }

    @Override
    public String getGrantUri() {
        return grantUri;
    }

    @Override
    public String getTokenUri() {
        return tokenUri;
    }

    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public String getRevokeUri() {
        return revokeUri;
    }
}
