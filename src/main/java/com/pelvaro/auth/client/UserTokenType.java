/*
 * Bearer token type for the user scheme: it reports the HTTP scheme name "User" and maps to the
 * eSchemeUser persistence value.
 */
package com.pelvaro.auth.client;

import com.pelvaro.proto.comm.http.auth.AuthPersistence;

class UserTokenType extends BearerTokenType {

    static final String OAUTH2_USER_AUTH_SCHEME = "User";

    @Override
    public String scheme() {
        return OAUTH2_USER_AUTH_SCHEME;
    }

    @Override
    AuthPersistence.AccessInfo.AuthScheme authScheme() {
        return AuthPersistence.AccessInfo.AuthScheme.eSchemeUser;
    }

}
