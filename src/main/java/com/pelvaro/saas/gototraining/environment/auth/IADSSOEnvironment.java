/*
 * Read-only view of one environment's OAuth client id and endpoint URIs, implemented by
 * ADSSOEnvironment.
 */
package com.pelvaro.saas.gototraining.environment.auth;

public interface IADSSOEnvironment {

    String getClientId();

    String getGrantUri();

    String getTokenUri();

    String getRedirectUri();

    String getRevokeUri();
}
