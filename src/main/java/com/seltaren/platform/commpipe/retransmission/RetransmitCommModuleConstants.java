package com.seltaren.platform.commpipe.retransmission;

/**
 * This class enumerates a set of constants used in the retransmission code.
 */
class RetransmitCommModuleConstants {

	/**
	 * Modulus for sequence numbers
	 */
	static final int MOD_N = 128;

	/**
	 * Timeout on the condition variables (typically inner loop iterations)
	 */
	static final int CONDITION_SHORT_TIMEOUT = 100;

	static final int USELESS_TIMEOUT_TO_LOW_WRITE = -1;
	
	/**
	 * Size of our standard header
	 */
	static final int SIZE_OF_HEADER = 2;

	/**
	 * SYN is defined as a reserved sequence number.
	 */
	static final int SYN = 255;  

	/**
	 * The magic string sent out to indicate that a client is trying to effect
	 * a connection
	 */
	static final String JOIN_MESSAGE = "JOIN";    

	/**
	 * The length (in bytes) of a join packet
	 */
	static final int JOIN_MSG_SIZE  = 8;   

	/**
	 * The size of a join header in bytes
	 */
	static final int JOIN_HEADER_SIZE  = 4;   

	/**
	 * The size of an integer on the wire
	 */
	static final int JOIN_INT_SIZE = 4;		 
	
	/**
	 * The size of a buffer with enough room for all join packet info 
	 */
	static final int JOIN_BUFFER_SIZE = 20;
	
	/**
	 * Deadline for writing the join packet.
	 */
	static final int JOIN_TIMEOUT1  = 300000;
}
