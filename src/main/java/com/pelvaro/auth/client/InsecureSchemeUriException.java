package com.pelvaro.auth.client;

/**
 * Notifies the library calling application that an integral authorizer
 * option is set with a URI having an unallowed scheme.
 */
public class InsecureSchemeUriException extends Exception
{
    /**
     * Constructor available to supers in our library.
     */
    protected InsecureSchemeUriException()
    {
        // The default message states the https requirement.
        super(kNotHttpsMessage);
    }

    /**
     * Constructor available to supers in our library.
     */
    protected InsecureSchemeUriException(String message)
    {
        // The constructors are protected, so only subclasses and code in this package create this
        // exception.
        super(message);
    }

    /**
     * The default HTTPS-not-present message.
     */
    protected static final String kNotHttpsMessage = "URI scheme must be \"https\".";
    private static final long serialVersionUID = 1L;
}
