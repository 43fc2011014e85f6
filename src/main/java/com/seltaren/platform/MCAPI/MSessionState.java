/*
 * Integer constants naming a session's lifecycle states, from initial through terminated.
 */
package com.seltaren.platform.MCAPI;

public class MSessionState
{
    public static final int INIT = 0;
    public static final int JOINED = 1;
    public static final int DISCONNECTED = 2;
    public static final int TERMINATED = 3;
}
