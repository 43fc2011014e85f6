package com.pelvaro.auth.client;

/**
 * An instance of a class that extends {@code AuthorizerBuildException} and represents an error condition that raises during 
 * construction of an {@code IAuthorizer}.  No instances of this class are created directly; see one of the subclasses of this class.
 */
public class AuthorizerBuildException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Both constructors are protected, so only subclasses create instances.
     */
    protected AuthorizerBuildException(Throwable cause) {
        super(cause);
    }
    
    protected AuthorizerBuildException(String errorDescription, Throwable cause) {
        super(errorDescription, cause);
    }
}
