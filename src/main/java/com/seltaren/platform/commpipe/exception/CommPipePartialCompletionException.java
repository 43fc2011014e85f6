package com.seltaren.platform.commpipe.exception;

/**
 * This exception indicates that a read or write operation did not finish
 * completely.
 */
public class CommPipePartialCompletionException extends CommPipeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept only for toString and printOriginalStackTrace. It is not passed to super, so getCause()
     * returns null.
     */
    private Exception _originalException;
    private int _lengthComplete;

    /**
     * This exception indicates that a read or write operation did not finish
     * completely. Specifies how many bytes were read/written and an original
     * (root cause) exception
     * 
     * @param originalException
     *                The root cause exception
     * @param lengthComplete
     *                The number of bytes that were successfully read/written
     */
    public CommPipePartialCompletionException(Exception originalException, int lengthComplete) {
        super();
        _originalException = originalException;
        // Number of bytes that completed before the failure.
        _lengthComplete = lengthComplete;
    }

    @Override
    public String toString() {
        return "CommPipePartialCompletionException: completed " + _lengthComplete + " bytes.  original exception was [" + _originalException + "]";
    }

    public void printOriginalStackTrace() {
        // Throws NullPointerException if the exception was built with a null original.
        _originalException.printStackTrace();
    }

}
