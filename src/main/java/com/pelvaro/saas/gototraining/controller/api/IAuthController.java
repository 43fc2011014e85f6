package com.pelvaro.saas.gototraining.controller.api;

import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;

/**
 * Provides a means to log into the GoToTraining APIs.
 */
public interface IAuthController {

	/**
	 * Provides a means for a listener to be notified of either a successful or failed authentication
	 */
	interface IAuthenticationListener {
		/**
		 * Notifies the listener that authentication was completed successfully.
		 * @param session OAuth Session Token
		 * @param userKey User Key associated with this account
		 */
		void onAuthenticated(String session, Long userKey);

		/**
		 * Notifies the listener that authentication failed.
		 * @param reason Reason for the authentication failure.
		 */
		void onAuthenticationFailed(AuthFailureReason reason);
	}

	/**
	 * Login listener that is additionally asked to request the user's credentials at the given login url.
	 */
	interface ILoginListener extends IAuthenticationListener {
		/**
		 * Interactive logins also need the user to enter credentials at loginUrl. This listener
		 * still receives the success or failure callbacks it inherits.
		 */
		void requestCredentials(String loginUrl);
	}

	/**
	 * Takes an ILoginListener because an interactive login may need requestCredentials.
	 * reauthenticate only needs the outcome callbacks.
	 */
	void login(ILoginListener webViewLoginListener);

	void reauthenticate(IAuthenticationListener reauthListener);

	boolean isRedirectUrl(String loginUrl);

    boolean isOrganizer(IWebinarInfo webinarInfo);

    void logout();

	void cancelLogin(AuthFailureReason webinarCanceledAndAttendeeNotAllowedToJoinWithoutBeingHost);

	/**
	 * Values prefixed WEBVIEW_ come from the login web view, so callers can tell them apart from
	 * API and network failures.
	 */
	enum AuthFailureReason {
		TOKEN_EXPIRED,              //OAuth token is expired and needs to be renewed
		NO_G2W_AUTHORITY,
        USER_CANCELED,
        ORGANIZER_KEY_CALL_FAILED,
        NETWORK_ERROR,
        REQUEST_NOT_INITIALIZED,
        UNKNOWN_ERROR,
        WEBVIEW_UNKNOWN_ERROR,
        WEBVIEW_ERROR_CONNECT,
        WEBVIEW_ERROR_AUTHENTICATION,
        WEBVIEW_ERROR_FAILED_SSL_HANDSHAKE,
        WEBVIEW_BAD_URL,
        WEBVIEW_ERROR_HOST_LOOKUP,
        WEBVIEW_ERROR_TIMEOUT,
        WEBVIEW_ERROR_FILE,
        WEBVIEW_ERROR_FILE_NOT_FOUND,
        WEBVIEW_ERROR_IO,
        WEBVIEW_ERROR_PROXY_AUTHENTICATION,
        WEBVIEW_ERROR_REDIRECT_LOOP,
        WEBVIEW_ERROR_TOO_MANY_REQUESTS,
        WEBVIEW_ERROR_UNSUPPORTED_AUTH_SCHEME,
        WEBVIEW_ERROR_UNSUPPORTED_SCHEME,
	}
}
