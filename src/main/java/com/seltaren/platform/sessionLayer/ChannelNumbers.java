package com.seltaren.platform.sessionLayer;

/**
 * ChannelNumbers - list of channel numbers.
*/

public class ChannelNumbers {
	//The consumer channel.
	public static final int SESSION_CONSUMER_CHAN = 921;
	public static final int MCS_CONSUMER_CHAN = 922;
	public static final int PARTICIPANT_CONSUMER_CHAN = 923;
	public static final int GROUP_CONSUMER_CHAN = 924;
	public static final int CHANNEL_CONSUMER_CHAN = 925;

	// Back channels for session, participant and group views.
	public static final int SESSION_BACK_CHAN = 941; 

	public static final int PARTICIPANT_BACK_CHAN = 943;
	public static final int GROUP_BACK_CHAN = 944;

	//The number of runtime messaging channel.
	public static final int PARTICIPANTS = 0x02;
	/**
	 * These hex constants are 996 and 995, outside the consumer (921-925) and back channel
	 * (941-944) ranges.
	 */
	public static final int TIMESTROBE_CHANNEL = 0x3e4;
	public static final int HEARTBEAT_CHANNEL = 0x3e3;
	public static final int MC_SHARED_PARTICIPANT = 2000000000;
}
