package com.pelvaro.commoncomponents.participant;

/**
 * Represents the data belonging to a participant in the meeting.
 */
public interface IParticipantData {

	/**
	 * Connection type. Indicates the type of channel the
	 * participant is using, if any.
	 */
	enum ConnectionType {
		/**
		 * Default in ParticipantData. Any business card connection code other than 1, 2 or 3 also
		 * maps here, including 0.
		 */
		None, 	 		// No connection.
		/**
		 * Business card connection code 1.
		 */
		Voip,			// Connection established via Voip.
		/**
		 * Business card connection code 2.
		 */
		PstnWaiting,    // Connection waiting to be established via PSTN.
		/**
		 * Business card connection code 3.
		 */
		Pstn			// Connection was established via PSTN.
	}

	/**
	 * State of a system or the state of the participant.
	 */
	public enum State {
		/**
		 * Business card status 1 maps to Active, 2 to Idle, and both 3 and 4 to Gone.
		 */
		Active, // Participant is active.
		Idle,	// Participant is idle.
		Gone,   // Participant is offline.
		/**
		 * Stays set when the status code is unknown, because unknown codes do not overwrite the
		 * state.
		 */
		Uninitialized // Initial or invalid state.
	}

	/**
	 * Roles of a participant.
	 */
	public enum Role {
		/**
		 * Role codes: 272 is Attendee, 273 is Organizer, 274 is Panelist. Other codes leave the
		 * role Uninitialized.
		 */
		Organizer,   // An organizer with all privileges.
		Panelist,    // A panelist with limited privileges.
		Attendee,    // A regular attendee with the most limited privileges.
		Uninitialized // Initial or invalid value.
	}

	/**
	 * Endpoint Types supported by the system.
	 */
	public enum EndpointType {
		/**
		 * Chosen when the endpoint type string contains "browser", for example "browserV2". H323
		 * is chosen when it contains "H323". Both checks are case-sensitive.
		 */
		WebViewer, 	// Attendee is the web viewer.
		H323, 		// Attendee is the H323 endpoint.
		Uninitialized // Initial or invalid value.
	}

	/**
	 * Gets the id of the participant.
	 * @return Returns the id of the participant.
	 */
	int getId();

	/**
	 * Gets the name of the participant.
	 * @return Returns the name of the participant.
	 */
	String getName();

	/**
	 * Gets the email of the participant.
	 * @return Returns the email of the participant.
	 */
	String getEmail();

	/**
	 * Gets whether the participant is an organizer, panelist or attendee.
	 * @return Returns the role of the participant.
	 */
	Role getRole();

	/**
	 * Gets whether the participant is a web viewer or H323 device.
	 * @return Returns the end point type of the participant.
	 */
	EndpointType getEndpointType();

	/**
	 * Gets the user id of the participant.
	 * @return Returns the user id of the participant.
	 */
	long getUserId();

	/**
	 * Returns the organization of the participant, if present.
	 */
	String getOrganization();

	/**
	 * Returns the location of the participant, if present.
	 */
	String getLocation();

	/**
	 * Gets the current state of the participant.
	 * @return Returns the state of the participant.
	 */
	State getState();

	/**
	 * Gets the connection identifier, if any, for a voip participant.
	 * @return Returns the connection identifier for participant.
	 */
	int getVoipConnectionId();

	/**
	 * Gets the connection identifier, if any, for a PSTN participant who is waiting (on hold)
	 * or a PSTN participant.
	 * @return Returns the connection identifier for a PSTN participant.
	 */
	int getPstnConnectionId();

	/**
	 * Gets the connection type, if any, for the participant.
	 * @return Returns the connection type for participant. Can be Voip, None, or Pstn, or PstnWaiting.
	 */
	ConnectionType getConnectionType();

	/**
	 * Gets the audio key for the participant.
	 * @return Returns the audio key for participant.
	 */
	int getAudioKey();

	/**
	 * Returns timestamp of when participant joined the session.
	 * @return Return the timestamp of participant joined the session.
	 */
	long getJoinTime();

	/**
	 * Sets the id of the participant.
	 * @param id The id of the participant.
	 */
	void setId(int id);

	/**
	 * Sets the name of the participant.
	 * @param name The  name of the participant.
	 */
	void setName(String name);

	/**
	 * Sets the email of the participant.
	 * @param email The  email of the participant.
	 */
	void setEmail(String email);

	/**
	 * The interface has no setter for role, endpoint type or location. ParticipantData sets those
	 * only from a business card or in its PSTN factory.
	 */
	void setUserId(long userId);
	void setOrganization(String organization);
	void setJoinTime(long joinTime);

	/**
	 * Sets the connection id, if any, for the participant.
	 * @param voipConnectionId The connection id of participant.
	 */
	void setVoipConnectionId(int voipConnectionId);

	/**
	 * Sets the connection id, if any, for the participant.
	 * @param pstnConnectionId The connection id of participant.
	 */
	void setPstnConnectionId(int pstnConnectionId);

	/**
	 * Sets the connection type, if any, for the participant. Can be Voip, None, or Pstn, or PstnWaiting.
	 * @param connectionType One of Voip, None, or Pstn, or PstnWaiting.
	 */
	void setConnectionType(ConnectionType connectionType);

	/**
	 * Sets the state of a participant.
	 * @param state The state of a participant.
	 */
	void setState(State state);

	/**
	 * Sets the audio key for a participant.
	 * @param audioKey The audio key for a participant.
	 */
	void setAudioKey(int audioKey);
}
