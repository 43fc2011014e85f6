package com.seltaren.platform.sessionLayer;

/**
 * Callback listener interface for the session's state managers.
 */
public interface ISessionStateListener
{
    /**
     * Report a server description received from the MCS.
     *
     *@param sDesc server description element
     */
    public void handleServerDesc(MCSElement sDesc);

    /**
     * Report the average clock skew to the other side; positive means
     * the other side is running ahead.
     * @param time our time adjustment (in ms).
     */
    public void handleTimeSkew(long time);
}
