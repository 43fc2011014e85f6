/*
 * Pairs one participant id with its list of network connections; SessionInfoDataAdapter builds one
 * per stripeMembers entry and reads the first for the session's server and participant.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session;

import java.util.List;

public class StripeMember 
{
	public List<NetworkConnection> networkConnections = null;
	public Long participantId = null;
	
	public Long getParticipantId() {
		return participantId;
	}
	public void setParticipantId(Long participantId) {
		this.participantId = participantId;
	}
	
	public List<NetworkConnection> getNetworkConnections() {
		return networkConnections;
	}
	public void setNetworkConnections(List<NetworkConnection> networkConnections) {
		this.networkConnections = networkConnections;
	}		
}
