package com.pelvaro.auth.client;

/**
 * Answer to IHttpCredentialsSource.requestCredentials. Failures go to
 * credentialsAcquisitionFailure, while handleNoCredentials is deprecated.
 */
public interface IHttpCredentialsConsumer
{
    /**
     * Called upon when an {@link IHttpCredentialsSource} cannot fulfil a request
     * for credentials.
     */
    @Deprecated
    public void handleNoCredentials();

    /**
     * Called when an {@link IHttpCredentialsSource} can successfully fulfil a
     * request for credentials.
     */
    public void handleCredentials(
            final String username,
            final String password);

    /**
     * Notification of an error where credential acquisition has failed.
     */
    public void credentialsAcquisitionFailure(final Exception x);
}
