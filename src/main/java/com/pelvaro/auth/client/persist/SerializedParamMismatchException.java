package com.pelvaro.auth.client.persist;

/**
 * Checked exception thrown when deserialized auth state disagrees with the serializer's configured
 * type or parameters.
 */
public class SerializedParamMismatchException extends Exception 
{
	public SerializedParamMismatchException() {
	}
	
	public SerializedParamMismatchException(String pMsg) {
		super(pMsg);
	}
	
	private static final long serialVersionUID = 1L;
}
