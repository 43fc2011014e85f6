/*
 * Records the two cookies compared when a connection attempt is rejected: the one this side
 * expected for its peer and the one the incoming packet carried.
 */
package com.seltaren.platform.commpipe.retransmission;

import com.seltaren.platform.commpipe.exception.CommPipeException;

/**
 * Thrown when a previously connected commpipe and a new connection
 * attempt have differing cookies.
 */
public class CommPipeCookieMismatchException extends CommPipeException {
	//-------------------------------------------------------------------------
	static final private long serialVersionUID = 1L;
	
	private int _cookieExpected;
	private int _cookieFound;
	//-------------------------------------------------------------------------
	public CommPipeCookieMismatchException(int cookieExpected,
										   int cookieFound) {
		
		// Argument order matters: the first is the expected cookie and the second the found one,
		// and both getters return them unchanged.
		_cookieExpected = cookieExpected;
		_cookieFound    = cookieFound;
	}
		
	//-------------------------------------------------------------------------
	public int getCookieFound() {
		return _cookieFound;	
	}
	
	//-------------------------------------------------------------------------
	public int getCookieExpected() {
		return _cookieExpected;	
	}
}
