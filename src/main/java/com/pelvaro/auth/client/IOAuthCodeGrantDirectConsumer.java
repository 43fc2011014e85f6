package com.pelvaro.auth.client;

/**
 * Receives OAuth 2 grant codes exactly as they come from the parameters of our
 * redirection interceptor.
 *
 */
interface IOAuthCodeGrantDirectConsumer {

    /**
     * Notification of a successfully acquired OAuth grant code.
     *
     * @param code an OAuth 2 grant code to be sent with a request for the
     *                associated scopes to an endpoint associated with the server
     *                where this grant code was generated.
     */
    public void acceptGrantCode(final String code);

    /** Notification of an error where grant acquisition has failed. */
    public void grantAcquisitionFailure(final Exception x);

}
