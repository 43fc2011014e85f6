package com.pelvaro.auth.client;

import java.net.URISyntaxException;

/**
 * A code grant authorizer gets its code either from an IOAuthCodeGrantSource or from a code
 * obtained earlier and set with setGrantCode. HttpAuthProvider offers one factory for each route.
 */
public interface IOAuthCodeGrantAuthorizerBuilder extends
        IOAuthAuthorizerBuilder<IOAuthCodeGrantAuthorizerBuilder>
{
    /**
     * Only REDIRECT_NORMAL uses the URI given to setRedirectUri; the out-of-band modes use
     * out-of-band redirect URIs instead.
     */
    public enum RedirectMode
    {
        /**
         * Use the redirection URI specified in the authorizer.
         */
        REDIRECT_NORMAL,
        /**
         * Use the "out-of-band" redirect URI.
         */
        REDIRECT_OOB,
        /**
         * Use the automatic "out-of-band" redirect URI.
         */
        REDIRECT_OOB_AUTO,
    }

    /**
     * @param uri is a valid OAuth grant endpoint URI or <tt>null</tt>.
     *
     * @throws InsecureSchemeUriException if the URI has an unallowed scheme.
     *
     * @throws URISyntaxException when supplied with an undesired grant
     * endpoint form, such as one containing a fragment.
     */
    IOAuthCodeGrantAuthorizerBuilder setGrantUri(String uri)
            throws InsecureSchemeUriException, URISyntaxException;

    /**
     * The authorization code generator of your authorization implementation.  An
     * implementer of this interface shows the server's authorization content to
     * the user and receives parameters from your server's redirection callback.
     *
     * <p>The parameters of {@link #setRedirectUri} are used to construct
     * the location of the code receiver's "redirect URI".
     *
     * @param grantHandler is the source of authorization codes.
     */
    IOAuthCodeGrantAuthorizerBuilder setCodeGrantSource(IOAuthCodeGrantSource grantHandler);

    /**
     * @param mode is the {@link RedirectMode#REDIRECT_NORMAL normal} or {@link
     *             RedirectMode#REDIRECT_OOB OOB} designator of the redirection
     *             mode used by the authorization builder.
     */
    IOAuthCodeGrantAuthorizerBuilder setRedirectMode(RedirectMode mode);

    /**
     * @param uri the redirection URI.
     *
     * @throws InsecureSchemeUriException if the URI has an unallowed scheme.
     *
     * @throws URISyntaxException when supplied with an undesired redirect
     * endpoint form, such as one containing a fragment.
     *
     * @see #setRedirectMode(RedirectMode)
     */
    IOAuthCodeGrantAuthorizerBuilder setRedirectUri(String uri)
            throws InsecureSchemeUriException, URISyntaxException;

    /**
     * Sets the authorization code to be used for this session.
     *
     * @param grantCode is a <tt>null</tt> or previously obtained authorization
     *             code.
     */
    IOAuthCodeGrantAuthorizerBuilder setGrantCode(String grantCode);
}
