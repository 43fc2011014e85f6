/*
 * Holds one meeting participant's details and turns the integer codes and endpoint string of an
 * MCCBusinessCard into the IParticipantData enums. The package-private constructor copies a whole
 * card through updateFromBusinessCard, while newPstnParticipantInstance builds a phone participant
 * by hand. Public setters store enum values directly, and the private int and String overloads
 * decode the card's codes. Those overloads share names with the public ones, so which one runs
 * depends on the argument type.
 */
package com.pelvaro.commoncomponents.participant;

/**
 * Participant data transfer object
 */
public class ParticipantData implements IParticipantData {

	private int _id;
	private long _userId;
	/**
	 * Role and state start Uninitialized and stay so when the card carries a code that
	 * setRole(int) or setState(int) does not know.
	 */
	private Role _role = Role.Uninitialized;
	private State _state = State.Uninitialized;
	private String _name = "";
	private String _email = "";
	private int _voipConnectionId = 0;
	private int _pstnConnectionId = 0;
	private String _organization = "";
	private String _location = "";
	private int _audioKey;
	private long _joinTime;
	private ConnectionType _connectionType = ConnectionType.None;
	private EndpointType _endpointType = EndpointType.Uninitialized;

	/**
	 * Creates an empty participant
	 */
	public ParticipantData() {
	}

	/**
	 * Creates a participant from the business card
	 */
	ParticipantData(MCCBusinessCard businessCard) {
		this.updateFromBusinessCard(businessCard);
	}

	/**
	 * Creates new PSTN attendee participant and sets the state to Gone
	 */
	public static ParticipantData newPstnParticipantInstance(String name, int connectionId) {

		// Example: newPstnParticipantInstance("Caller", 5) gives id 5 and PSTN connection id 5,
		// role Attendee (code 272), connection type Pstn and state Gone (code 3). The id is the
		// connection id, not a card id.
		ParticipantData pstnParticipant = new ParticipantData();

		pstnParticipant.setName(name);
		pstnParticipant.setId(connectionId);
		pstnParticipant.setPstnConnectionId(connectionId);
		// An int literal selects the private code-mapping overload, so 272 becomes Role.Attendee.
		pstnParticipant.setRole(272);
		pstnParticipant.setConnectionType(ConnectionType.Pstn);
		pstnParticipant.setState(3);

		return pstnParticipant;
	}

	@Override
	public int getId() {
		return _id;
	}

	@Override
	public Role getRole() {
		return _role;
	}

	@Override
	public State getState() {
		return _state;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getEmail() {
		return _email;
	}

	@Override
	public EndpointType getEndpointType() {
		return _endpointType;
	}

	@Override
	public int getVoipConnectionId() {
		return _voipConnectionId;
	}

	@Override
	public int getPstnConnectionId() {
		return _pstnConnectionId;
	}

	@Override
	public ConnectionType getConnectionType() {
		return _connectionType;
	}

	@Override
	public String getOrganization() {
		return _organization;
	}

	@Override
	public String getLocation() {
		return _location;
	}

	@Override
	public int getAudioKey() {
		return _audioKey;
	}

	@Override
	public long getJoinTime() {
		return _joinTime;
	}

	@Override
	public long getUserId() {
		return _userId;
	}

	@Override
	public void setUserId(long userId) {
		this._userId = userId;
	}

	@Override
	public void setName(String name) {
		this._name =name;
	}

	@Override
	public void setEmail(String email) {
		this._email = email;
	}

	@Override
	public void setOrganization(String organization) {
		this._organization = organization;
	}

	@Override
	public void setJoinTime(long joinTime) {
		this._joinTime = joinTime;
	}

	@Override
	public void setId(int id) {
		this._id = id;
	}


	@Override
	public void setAudioKey(int audioKey) {
		this._audioKey = audioKey;
	}

	// Maps the business card's connection type code
	private void setConnectionType(int connType) {
		// Codes 1, 2 and 3 map to Voip, PstnWaiting and Pstn. Any other code, such as 0, resets
		// the type to None instead of keeping the old value.
		switch (connType) {
		case 1:
			this._connectionType = ConnectionType.Voip;
				break;
		case 2:
			this._connectionType = ConnectionType.PstnWaiting;
			break;
		case 3:
			this._connectionType = ConnectionType.Pstn;
			break;

		default:
			this._connectionType = ConnectionType.None;
			break;
		}
	}

	// Maps the business card's role code; unknown codes leave the role unchanged
	private void setRole(int role) {
		switch (role) {
		case 272:
			this._role = Role.Attendee;
			break;
		case 273:
			this._role = Role.Organizer;
			break;
		case 274:
			this._role = Role.Panelist;
			break;
		default:
			break;
		}
	}

	// Maps the business card's status code; unknown codes leave the state unchanged
	private void setState(int state) {
		switch (state) {
		case 1:
			this._state = State.Active;
			break;
		case 2:
			this._state = State.Idle;
			break;
		// Codes 3 and 4 both mean Gone.
		case 3:
		case 4:
			this._state = State.Gone;
			break;
		default:
			break;
		}
	}

	private void setEndpointType(String endpointType) {
		// Case-sensitive substring test. "browserV2" gives WebViewer, but "Browser" does not
		// match. A value containing both words counts as WebViewer because "browser" is tested
		// first. A null value would throw, which is why the caller passes "" instead.
		if (endpointType.contains("browser")) {
			this._endpointType = EndpointType.WebViewer;
		} else if (endpointType.contains("H323")) {
			this._endpointType = EndpointType.H323;
		} else {
			this._endpointType = EndpointType.Uninitialized;
		}
	}


	@Override
	public void setVoipConnectionId(int voipConnectionId) {
		this._voipConnectionId = voipConnectionId;
	}

	@Override
	public void setPstnConnectionId(int pstnConnectionId) {
		this._pstnConnectionId = pstnConnectionId;
	}

	/**
	 * The public enum overload sets the type with no decoding; the static factory uses it to set
	 * Pstn.
	 */
	@Override
	public void setConnectionType(ConnectionType connectionType) {
		this._connectionType = connectionType;
	}

	@Override
	public void setState(State state) {
		this._state = state;
	}


	/**
	 * Overwrites every field from the card. Strings are copied without null checks, so a null name
	 * or organization on the card becomes null here.
	 */
	private void updateFromBusinessCard( MCCBusinessCard businessCard) {
		this._id = businessCard.getId();
		this._name = businessCard.getName();
		this._email = businessCard.getEmail();
		this._userId = businessCard.getUserId();
		this._voipConnectionId = businessCard.getVoipConnectionId();
		this._pstnConnectionId = businessCard.getPstnConnectionId();
		this._audioKey = businessCard.getAudioKey();
		this._joinTime = businessCard.getJoinTime();
		this._organization = businessCard.getOrganization();
		this._location = businessCard.getLocation();
		this.setRole(businessCard.getRole());
		this.setState(businessCard.getStatus());
		// Null endpoint types become "", which setEndpointType maps to Uninitialized.
		if (businessCard.getEndpointType() != null) {
			this.setEndpointType(businessCard.getEndpointType());
		} else {
			this.setEndpointType("");
		}
		this.setConnectionType(businessCard.getConnectionType());
	}
}
