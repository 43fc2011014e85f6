/*
 * Event codes are distinct bits, and errors masks the error-like ones, so a listener can test
 * (event & errors) != 0.
 */
package com.seltaren.platform.device;

public final class DeviceEvent {
	
	public static final int CLOSE = 1;
	public static final int CONNECT = 2;
	public static final int NOTIFY = 4;
	public static final int CLEAR2SEND = 8;
	public static final int ERROR = 256;
	public static final int IO_ERROR = 512;
	public static final int SECURITY_ERROR = 1024;
	
	public static final int errors = CLOSE | IO_ERROR | ERROR | SECURITY_ERROR;

}
