package com.pelvaro.auth.client;

/**
 * This interface defines the consumer of a new http token agent which must be supplied by the calling application.
 * Note: An instance of this interface should not be cached by the application. A new one must be supplied with
 * every invocation to IHttpAuthorizer.requestTokenAgent()
 *
 */
public interface IHttpTokenConsumer {

    /**
     * Notification of a successfully acquired token agent
     *
     * <p>If, when inside this notification, a reference is retained to the
     * supplied token agent, it is undefined behaviour to reuse that
     * token agent at any time other than during that notification.</p>
     *
     * @param agent an {@link IHttpTokenAgent agent instance} usable by a requesting
     *                 application to authorize one or more HTTP requests.
     */
    void acceptTokenAgent(final IHttpTokenAgent agent);

    /**
     * Notification of an error where credential acquisition has failed.
     *
     * @param x is some sort of failure exception.
     */
    void authorizationFailed(final Exception x);
}
