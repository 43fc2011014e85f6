/*
 * Declares a callback that receives a numeric result code and a response object; the constants
 * name result codes from 0 to 33, covering authorization, meeting, webinar, registration,
 * bad-request and dial-out outcomes.
 */
package com.pelvaro.commoncomponents.rest.service;

public interface IServiceResponseListener {
	

	/**
	 * OK is 1, not 0; zero means AUTHORIZATION_FAILED, so an int left at its default value reads
	 * as an authorization failure.
	 */
	public static final int AUTHORIZATION_FAILED = 0;
	public static final int OK = 1;
	public static final int UNRECOVERABLE_ERROR = 2;
	public static final int MEETING_DOES_NOT_EXIST =3;
	public static final int SESSION_DOES_NOT_EXIST = 4;
	public static final int MEETING_ALREADY_IN_PROGRESS = 5;
	public static final int OTHER_MEETING_ALREADY_IN_PROGRESS = 6;
	public static final int WEBINAR_DOES_NOT_EXIST = 7;
	public static final int WEBINAR_ATTENDEE_JOINED_FROM_DIFFERENT_DEVICE = 8;
	public static final int WEBINAR_COULD_NOT_REGISTER = 9;
	public static final int EMAIL_ALREADY_REGISTERED_FOR_WEBINAR = 10;
	public static final int GLOBAL_WEBINAR = 11;
	public static final int MISSING_EMAIL = 12;
	public static final int MISSING_FIRST_NAME = 13;
	public static final int MISSING_LAST_NAME = 14;
	public static final int REGISTRANT_DOES_NOT_EXIST = 15;
	public static final int REGISTRANT_NOT_APPROVED = 16;
	public static final int REGISTRANT_WAITING_APPROVAL = 17;
	public static final int VIDEO_SESSION_COULD_NOT_START = 18;
	public static final int WEBINAR_HAS_EXPIRED = 19;
	public static final int OTHER_WEBINAR_ALREADY_IN_PROGRESS = 20;
	public static final int OTHER_SESSION_ALREADY_IN_PROGRESS = 21;
	public static final int GOTOTRAINING_NOT_SUPPORTED = 22;
	public static final int VALID_ACCOUNT_WITHOUT_G2M = 23;
	public static final int BAD_REQUEST = 24;
    public static final int BAD_REQUEST_TIME = 25;
    public static final int BAD_REQUEST_SUBJECT = 26;
    public static final int BAD_REQUEST_CUSTOM_INFO = 27;
    /**
     * Dial-out results have their own success value, 28, separate from OK.
     */
    public static final int DIALOUT_SUCCESS = 28;
    public static final int DIALOUT_INVALID_PARAMTER = 29;
    public static final int DIALOUT_INVALID_MEETING = 30;
    public static final int DIALOUT_CALL_LIMIT_REACHED = 31;
    public static final int DIALOUT_RATE_LIMIT_REACHED = 32;
    public static final int DIALOUT_SERVER_ERROR = 33;

	/**
	 * The response is typed only as Object, so a listener must cast it to whatever type the caller
	 * supplies for the given code.
	 */
	public void processResponse(int errorCode, Object response);

}
