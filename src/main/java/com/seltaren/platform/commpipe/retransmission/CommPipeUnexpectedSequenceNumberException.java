package com.seltaren.platform.commpipe.retransmission;

import com.seltaren.platform.commpipe.exception.CommPipeException;

/**
 * Thrown when a sequence number recieved out of a packet header is
 * not recognized as a valid sequence number.
 */
public class CommPipeUnexpectedSequenceNumberException 
	extends CommPipeException 
{
	
	private int _seqNumFound;
	private int _seqNumExpected;

    private static final long serialVersionUID = 1L;

    /**
     * Argument order is found, then expected, the reverse of the cookie exception. Expected is -1
     * when an acknowledgement covers more packets than are outstanding.
     */
    public CommPipeUnexpectedSequenceNumberException(int seqNumFound, int seqNumExpected) {
		super();
		_seqNumFound = seqNumFound;
		_seqNumExpected = seqNumExpected;
	}
	
	public int getFoundSequenceNumber() {
	    return _seqNumFound;
	}
	
	public int getExpectedSequenceNumber() {
	    return _seqNumExpected;
	}
}
