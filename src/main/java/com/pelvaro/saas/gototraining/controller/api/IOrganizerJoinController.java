package com.pelvaro.saas.gototraining.controller.api;

/**
 * Controller used to launch into a webinar the user is an organizer of.
 */
public interface IOrganizerJoinController {

	/**
	 * Joins a webinar as a presenter based on an end-user provided webinar key.
	 * @param webinarKey GUID for this scheduled session (Series anchor or individual Session instance)
	 * @param hostUrl Url supplied for the organizer to join the webinar with from the server.
	 * @param name optional first and last name of the user to join
	 */
	void joinByKey(String webinarKey, String hostUrl, String name);

}
