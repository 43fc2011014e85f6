/*
 * Unchecked exception with only the default constructor and no message.
 */
package com.pelvaro.video;

public class NotImplementedException extends java.lang.RuntimeException {
	private static final long serialVersionUID = 4712L;
}
