/*
 * Checked exception signalling an image decoding failure, carrying a message and optionally the
 * underlying exception as its cause.
 */
package com.pelvaro.commoncomponents.universal.shared.smpc;

public class ImageDecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageDecoderException(String errorMsg, Exception ex) 
	    { 
	        super(errorMsg, ex); 
	    } 
	
	public ImageDecoderException(String errorMsg) 
    { 
        super(errorMsg); 
    } 
}
