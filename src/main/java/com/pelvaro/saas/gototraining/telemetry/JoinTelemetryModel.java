package com.pelvaro.saas.gototraining.telemetry;

/**
 * Remembers the session id of the last manually entered join, without dashes
 */
public class JoinTelemetryModel {

	private String lastManualJoinSessionId;

	public void setLastManualJoinId(String sessionId) {
		// Dashes are stripped so that typed ids with separators compare equal to dash-free ids. A
		// null sessionId throws.
		lastManualJoinSessionId = sessionId.replaceAll("-", "");
	}

	public String getLastManualJoinSessionId() {
		return lastManualJoinSessionId;
	}

	public void dispose() {
		lastManualJoinSessionId = null;
	}
}
