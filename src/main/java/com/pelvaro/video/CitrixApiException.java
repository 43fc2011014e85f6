/*
 * Checked exception carrying only a message, raised across the video engine API.
 */
package com.pelvaro.video;

public class CitrixApiException extends Exception {
	private static final long serialVersionUID = 4711L;
	
	public CitrixApiException(String message) {
		super(message);
	}
}
