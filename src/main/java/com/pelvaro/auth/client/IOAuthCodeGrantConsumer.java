package com.pelvaro.auth.client;

/**
 * Handed to the application's IOAuthCodeGrantSource. A false result from inspectNavigation means
 * the navigation should not occur.
 */
public interface IOAuthCodeGrantConsumer
{
    /**
     * Notification of an error where grant acquisition has failed.
     *
     * @param x the failure.
     */
    public void grantAcquisitionFailure(final Exception x);

    /**
     * Lets the implementation inspect a navigation that is about to take place
     * during grant acquisition.
     *
     * @param destinationUri is the URI to which navigation is about to
     *             take place.
     *
     * @return <tt>true</tt> to indicate the navigation should occur and
     * <tt>false</tt> otherwise.
     */
    public boolean inspectNavigation(final String destinationUri);
}
