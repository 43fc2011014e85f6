/*
 * Holds timing data gathered during one join. The first join attempt and the first hallway showing
 * are each latched only once, while callers set the password dialog times, the password elapsed
 * time and the MCS join time. The password timestamps are kept as strings.
 */
package com.pelvaro.saas.gototraining.telemetry;

import org.joda.time.Instant;

public class JoinTimeProperties {
	private long joinAttemptedTimeStamp;
	private Instant hallwayInitiatedTimeStamp;
	private String firstPasswordDialogStartTimeStamp;
	private String lastPasswordDialogEndTimeStamp;
	/**
	 * Starts at 0 rather than null, so the getter returns zero until a caller sets it.
	 */
	private Long passwordElapsedTime = 0L;
	private long mcsJoinTime;

	public void onJoinAttempted() {
		// Zero means unset, so only the first call records a time and repeated attempts keep the
		// original.
		if (joinAttemptedTimeStamp == 0) {
			joinAttemptedTimeStamp = System.currentTimeMillis();
		}
	}

	public void onHallwayShown() {
		// Null means unset, so later calls keep the first instant.
		if (hallwayInitiatedTimeStamp == null) {
			hallwayInitiatedTimeStamp = Instant.now();
		}
	}

	public long getHallwayInitiatedTime() {
		// Throws NullPointerException if onHallwayShown has not run yet.
		return hallwayInitiatedTimeStamp.getMillis();
	}

	public String getHallwayInitiatedTimeStamp() {
		// When the value is unset, this returns the string "null" instead of throwing.
		return String.valueOf(hallwayInitiatedTimeStamp);
	}

	public void setMcsJoinTime(long mcsJoinTime) {
		this.mcsJoinTime = mcsJoinTime;
	}

	public long getMcsJoinTime() {
		return mcsJoinTime;
	}

	public long getJoinAttemptedTimeStamp() {
		return joinAttemptedTimeStamp;
	}

	public String getFirstPasswordDialogStartTimeStamp() {
		return firstPasswordDialogStartTimeStamp;
	}

	public void setFirstPasswordDialogStartTimeStamp(String firstPasswordDialogStartTimeStamp) {
		this.firstPasswordDialogStartTimeStamp = firstPasswordDialogStartTimeStamp;
	}

	public String getLastPasswordDialogEndTimeStamp() {
		return lastPasswordDialogEndTimeStamp;
	}

	public void setLastPasswordDialogEndTimeStamp(String lastPasswordDialogEndTimeStamp) {
		this.lastPasswordDialogEndTimeStamp = lastPasswordDialogEndTimeStamp;
	}

	public Long getPasswordElapsedTime() {
		return passwordElapsedTime;
	}

	public void setPasswordElapsedTime(Long passwordElapsedTime) {
		this.passwordElapsedTime = passwordElapsedTime;
	}
}
