package com.pelvaro.commoncomponents.participant;

import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.businesscard.BusinessCard;

/**
 * Extension to Business Card containing 
 * enum mappings and additional business card fields
 */
public class MCCBusinessCard extends BusinessCard{
	
	/**
	 * These start as "" so toContainer writes an empty string unless a setter stored null.
	 * fromContainer keeps the current value when the field is absent or is not a string.
	 */
	private String _location = "";
	private String _organization = "";
	private long _userId;
	private int _voipConnectionId;
	private int _pstnConnectionId;
	private int _audioKey;
	/**
	 * Holds the raw code: 1 is Voip, 2 PstnWaiting, 3 Pstn, and anything else becomes None once
	 * mapped by ParticipantData.
	 */
	private int _connectionType;

	/**
	 * These are the ECContainer member names exchanged with the server; both toContainer and
	 * fromContainer rely on them.
	 */
	static	String USERID 	   	    = "UserID";
	static	String ORGANIZATION     = "Organization";
	static	String LOCATION 	    = "Location";
	static	String VOIP_CONNID 	    = "VoIPConnID";
	static	String PSTN_CONNID 	    = "PstnConnID";
	static	String CONNECTION_TYPE  = "ConnType";
	static	String AUDIO_KEY 	    = "BizCardAudioKey";
	
	/**
	 * Creates new MCCBusinessCard object
	 * @param id	Unique identifier for this participant
	 */
	public MCCBusinessCard(int id) {
		super(id);
	 }
	
	/**
	 * @return Participant id 
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * @param name	Name of participant
	 */	
	public void setName(String name){
		this.name = name ;
	}
	
	/**						
	 * @return	name	Name of participant
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * @param email	Email of participant
	 */
	public void setEmail(String email){
		this.email = email;
	}
	
	/**
	 * @return	email	Email of participant
	 */
	public String getEmail(){
		return email;
	}
	
	/**
	 * @param state	status code of the participant:
	 * 1 - Active  
	 * 2 - Idle  
	 * 3, 4 - Gone 
	 */
	public void setStatus(int state){
		// Raw code. ParticipantData maps 1 to Active, 2 to Idle and 3 or 4 to Gone; any other
		// value leaves its state unchanged.
		this.status = state;
	} 
	
	/**
	 * @return	state	see setStatus
	 */
    public int getStatus(){
		return status;
	}
    
	/**
	 * @param role			role code of the participant
	 */
	public void setRole(int role){
		this.role = role;
	}
	
	/**
	 * @return role	see setRole
	 */
	public int getRole(){
		return role;
	}
	
	/**
	 * @param joinTime	Time of participant's joining
	 */
	public void setJoinTime(long joinTime){
		this.joinTime = joinTime;
	}
	
	/**
	 * @return	joinTime see setJoinTime
	 */
	public long getJoinTime(){
		return joinTime;
	}

	/**
	 * @return participantType see setParticipantType
	 */
	public String getParticipantType() {
		return participantType;
	}
	
	/**
	 * @param participantType Type of participant
	 */
	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
	
	/**
	 * @param endpointType	Type of endpoint (e.g. browserV2)
	 */
	public void setEndpointType(String endpointType){
		this.endpointType = endpointType;
	}
	
	/**
	 * @return endpointType	see setEndpointType
	 */
	public String getEndpointType(){
		return this.endpointType;
	}
	
	/**
	 * Associated userId of participant.
	 * @param userId The userId used to connect to server
	 */
	public void setUserId(long userId) {
		this._userId = userId;
	}
	
	/**
	 * @return userId see setUserId()
	 */
	public long getUserId() {
		return _userId;
	}
	
	/**
	 * Organization participant belongs to
	 */
	public void setOrganization(String organization) {
		this._organization = organization;
	}
	
	/**
	 * @return organization see setOrganization()
	 */
	public String getOrganization() {
		return _organization;
	}
	
	/**
	 * Geographic location of participant
	 * @param location
	 */
	public void setLocation(String location) {
		this._location=location;
	}
	
	/**
	 * @return location see setLocation()
	 */
	public String getLocation() {
		return _location;
	}
	
	/**
	 * Voip connection Id associated with participant
	 * @param voipConnectionId see ParticipantData.getVoipConnectionId()
	 */
	public void setVoipConnectionId(int voipConnectionId) {
		this._voipConnectionId = voipConnectionId;
	}
	
	/**
	 * @return voipConnectionId see setVoipConnectionId()
	 */
	public int getVoipConnectionId() {
		return _voipConnectionId;
	}
	
	/**
	 * Pstn connection Id associated with participant
	 * @param pstnConnectionId see ParticipantData.getPstnConnectionId()
	 */
	public void setPstnConnectionId(int pstnConnectionId) {
		this._pstnConnectionId = pstnConnectionId;
	}
	
	/**
	 * @return pstnConnectionId see setPstnConnectionId()
	 */	
	public int getPstnConnectionId() {
		return _pstnConnectionId;
	}
	/**
	 * Connection type of participant
	 * @param connection see ParticipantData.ConnectionType
	 */
	public void setConnectionType(int connection) {
		this._connectionType = connection;
	}
	/**
	 * @return connectionType see setConnectionType()
	 */
	public int getConnectionType() {
		return _connectionType;
	}

	/**
	 * Audio Key that maps to a pstn connection
	 * @param audioKey see ParticipantData.getAudioKey()
	 */
	public void setAudioKey(int audioKey) {
		this._audioKey = audioKey;
	}
	
	/**
	 * @return audioKey see setAudioKey()
	 */
	public int getAudioKey() {
		return _audioKey;
	}
	
	/**
	 * Serialize the BusinessCard into a format suitable for 
	 * server upload.
	 * @return ECContainer representing this BusinessCard
	 */
	@Override
	public ECContainer toContainer() {
		// The base class writes its own fields first, and the extra fields are added to the same
		// container.
		ECContainer result = super.toContainer();
		result.setInt64(USERID, _userId);
		result.setString(ORGANIZATION, _organization);
		result.setString(LOCATION, _location);
		result.setInt(VOIP_CONNID,_voipConnectionId);
		result.setInt(PSTN_CONNID,_pstnConnectionId);
		result.setInt(CONNECTION_TYPE,_connectionType);
		result.setInt(AUDIO_KEY,_audioKey);
		return result;
	}
	
	/**
	 *  Populates business card from a server download. 
	 */
	@Override
	public void fromContainer(ECContainer container) {
		super.fromContainer(container);
		// Set to "" after the base class populates the card, so getEndpointType returns "" rather
		// than null when the field is missing.
		if (this.endpointType == null) {
			this.endpointType = "";
		}
		// These three are read without a type check. The later fields are read only when present
		// with the expected member type.
		_voipConnectionId = container.getInt(VOIP_CONNID);
		_pstnConnectionId = container.getInt(PSTN_CONNID);
		_connectionType = container.getInt(CONNECTION_TYPE);
		// When the field is absent or has another type, the current value is kept: 0 or "" for a
		// new card, or the previous value for a reused one.
		if ("int".equals(container.getMemberType(AUDIO_KEY))) {
			_audioKey = container.getInt(AUDIO_KEY);
		}
		if ("long".equals(container.getMemberType(USERID))) {
			// UserID must arrive typed "long"; an int-typed UserID is ignored and the previous
			// value stays.
			_userId = container.getInt64(USERID);
		}
		if ("string".equals(container.getMemberType(ORGANIZATION))) {
			_organization = container.getString(ORGANIZATION);
		}
		if ("string".equals(container.getMemberType(LOCATION))) {
			_location = container.getString(LOCATION);
		}
	}

	@Override
	public String toString() {
		// Organization and location are not included.
		return "BusinessCard: id: " + this.id
			+ " name: " + this.name
			+ " email: " + this.email
			+ " status: " + this.status
			+ " role: " + this.role
			+ " endpointType: " + this.endpointType
			+ " participantType: " + this.participantType
			+ " joinTime: " + this.joinTime
			+ " pstnConnId: " + this._pstnConnectionId
			+ " voipConnId: " + this._voipConnectionId
			+ " connectionType: " + this._connectionType
			+ " audiokey: " + this._audioKey
			+ " userId: " + this._userId;
	}
}
