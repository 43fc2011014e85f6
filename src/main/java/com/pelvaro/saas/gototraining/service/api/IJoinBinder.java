/*
 * Declares the join operations a caller drives: injecting dependencies, reading webinar details
 * and join state, supplying a password, and starting or cancelling a join. IJoinState reports a
 * Status and a FailureReason.
 */
package com.pelvaro.saas.gototraining.service.api;

import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

public interface IJoinBinder {
	void inject(Object obj);

	IWebinarDetails getWebinarDetails();

	IJoinState getJoinState();

	void setPassword(String password);

	void joinSession();

	void cancelJoin();

	interface IJoinState {

		IJoinState.Status getStatus();

		FailureReason getFailureReason();

		/**
		 * JoinFlowEventBuilder.getFailureReasonString turns these into telemetry labels, and both
		 * AUTH_ERROR and UNEXPECTED_ERROR become "Unexpected Error".
		 */
		enum FailureReason {
			GET_JOIN_INFO_JSON_ERROR,
			REGISTRATION_WAITING,
			REGISTRATION_DENIED,
			WEBINARINFO_JSON_ERROR,
			SESSION_CONNECTION_ERROR,
			WEBINAR_NOT_FOUND,
			NETWORK_ERROR,
			REGISTRANT_NOT_FOUND,
			JOINED_ON_OTHER_DEVICE,
			USER_CANCELED_JOIN,
			MCC_JOIN_TIMEOUT,
			AUTH_ERROR,
			UNEXPECTED_ERROR
		}

		enum Status {
			NONE,
			IN_PROGRESS,
			PASSWORD_REQUIRED,
			FAILED
		}
	}
}
