/*
 * Tracks meeting participants through the session's business cards and shares a few
 * organizer-controlled settings and messages. Business card change events are wrapped as
 * ParticipantData and re-emitted as "participantUpdated". The same events keep a sorted set of
 * active organizer ids, whose lowest id is the ranking organizer. CanViewAttendees shared-setting
 * changes are forwarded through the emitter, and only a local organizer may publish them.
 * Promoting a participant also sends that participant a private RMP message carrying the
 * delegation token, and the receiving side extracts it and emits "delegationTokenReceived". The
 * constructor registers all listeners and dispose removes them.
 */
package com.pelvaro.commoncomponents.participant;

import com.pelvaro.commoncomponents.audio.data.api.IMCCAudioInfo;
import com.pelvaro.commoncomponents.session.SessionParameters;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.businesscard.BusinessCard;
import com.seltaren.sharedlib.businesscard.BusinessCardEvent;
import com.seltaren.sharedlib.businesscard.BusinessCardMgr;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.ISharedSpace;
import com.seltaren.sharedlib.uMessaging.IUMessaging;
import com.seltaren.sharedlib.uMessaging.UMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ParticipantManager implements IEventListener, ISharedSettingsListener, IUMessaging.Listener {
	/**
	 * Shared-setting key that the constructor listens on and that publishCanViewAttendeeList
	 * writes; its payload is a container holding a boolean under "Value".
	 */
	public static final String CAN_VIEW_ATTENDEES = "CanViewAttendees";
	/**
	 * Returned by getRankingOrgParticipantId when no active organizer is known.
	 */
	private static final int DEFAULT_PARTICIPANT_ID = 0;

	/**
	 * Keys of the organizer-info message: the outer container holds an int under "type" and a
	 * nested container under "value", and the nested one carries the delegation token under "DT".
	 * RMP is also the private-channel name used for sending and listening.
	 */
	public static final String ORGANIZER_INFO_TYPE = "type";
	public static final String VALUE = "value";
	public static final String RMP = "RMP";
	public static final String DELEGATION_TOKEN = "DT";

	/**
	 * Type code written by promoteToOrganizer and the only type extractDelegationToken accepts.
	 */
	private static final int ORGANIZER_INFO_RECEIVED = 0;

	/**
	 * Carries participantUpdated, CanViewAttendees, delegationTokenReceived,
	 * delegationTokenReceiveFailed and publishSettingsFailed events to outside listeners.
	 */
	public EventEmitter _emitter = new EventEmitter();
	private BusinessCardMgr _businessCardManager;
	private IMSession _session;
	private UMessaging _privateChannel;
	private ISharedSettingsMgr _sharedSettingsManager;
	private SessionParameters _sessionParameters;
	
	/**
	 * Ids of organizers whose latest business card showed Active; a TreeSet so that first() yields
	 * the lowest id.
	 */
	private TreeSet<Integer> _organizerParticipantIds = new TreeSet<Integer>();
	private Capabilities _myCapabilities;

	/**
	 * Creates Capabilities on first call from the session and settings manager set by the
	 * constructor; synchronized so concurrent first callers share one instance.
	 */
	public synchronized IMyCapabilities getMyCapabilities() {
		if (_myCapabilities == null) {
			_myCapabilities = new Capabilities(_session, _sharedSettingsManager);
		}
		return _myCapabilities;
	}

	/**
	 * Stores the dependencies, builds the business card manager with a fixed group name and
	 * factory, then registers three listeners. A failure to register the shared-settings listener
	 * is rethrown as a RuntimeException, so construction fails before the card and channel
	 * listeners are added.
	 */
	public ParticipantManager(SessionParameters sessionParameters,
	                          IMSession session,
	                          ISharedSettingsMgr sharedSettingsManager,
	                          ISharedSpace sharedSpace,
	                          UMessaging privateChannel) {

		_session = session;
		_privateChannel = privateChannel;
		_sharedSettingsManager = sharedSettingsManager;
		_sessionParameters = sessionParameters;

		_businessCardManager = new BusinessCardMgr("BusinessCardGroup", // BusinessCardGroup is used for all sessions.
				_session,
				new BusinessCardFactory(),
				sharedSpace
		);

		try {
			_sharedSettingsManager.addListener(CAN_VIEW_ATTENDEES, this);
		} catch (Exception e) {
			Log.error("ParticipantManager :: failed to add shared settings listener");
			throw new RuntimeException(e);
		}

		_businessCardManager.addEventListener("BusinessCardChange", this);
		_privateChannel.addListener(RMP, this);
	}

	public void dispatch(BusinessCardEvent event){
		_businessCardManager.dispatch(event);
	}

	/**
	 * Promotes through the session, then sends the participant a direct RMP message with the
	 * delegation token and, when available, audio parameters. A null token is logged and emits
	 * delegationTokenReceiveFailed, and the message is still sent afterwards.
	 */
	public void promoteToOrganizer(int participantId) {
		// 273 is the organizer role
		_session.promoteParticipant(participantId, 273);

		ECContainer value = new ECContainer();
		
		String delegationToken = _sessionParameters.getSessionInfo().getDelegationToken();
		if (delegationToken == null) {
			Log.error("Delegation Token is null. Unable to properly promote attendee to organizer.");
			_emitter.trigger("delegationTokenReceiveFailed");
		}
		
		IMCCAudioInfo audioInfo = _sessionParameters.getAudioInfo();
		if (audioInfo != null) {
			value.setContainer("audioParameters", audioInfo.createAudioParametersContainer());
		}
		value.setString(DELEGATION_TOKEN, delegationToken);
		
		// Message shape is {type: 0, value: {audioParameters?, DT}}, the layout
		// extractDelegationToken reads on the receiving side.
		ECContainer ec = new ECContainer();
		ec.setInt("type", ORGANIZER_INFO_RECEIVED);
		ec.setContainer("value", value);
		_privateChannel.send(participantId, RMP, ec);
	}

	public void makePresenter(int participantId) {
		IntegerSet temp = new IntegerSet();
		temp.add(participantId);
		// group 5 holds the presenters
		_session.setGroup(5, temp);
	}

	public void dismissAttendee(int participantId) {
		_session.dismissParticipant(participantId);
	}

	/**
	 * Builds a new list on each call, wrapping every card the manager holds; each card is cast to
	 * MCCBusinessCard.
	 */
	public List<IParticipantData> getAllParticipants() {

		List<IParticipantData> participantList = new ArrayList<IParticipantData>();

		BusinessCard[] businessCardArray = _businessCardManager.getAll();

		for (BusinessCard businessCard : businessCardArray) {

			IParticipantData participantData = 
			        new ParticipantData((MCCBusinessCard) businessCard);

			participantList.add(participantData);
		}
		return participantList;
	}

	/**
	 * Returns null when the manager has no card for the id.
	 */
	public IParticipantData getParticipantData(int participantId) {
		MCCBusinessCard businessCard = 
		                   (MCCBusinessCard) _businessCardManager.getBusinessCard(participantId);

		return  (businessCard != null) ? new ParticipantData(businessCard)
		                               : null;
	}

	public IParticipantData getMyParticipantData() {
		return getParticipantData(getMyParticipantId());
	}
	public int getMyParticipantId(){
        return _session.getParticipantId();
	}

	/**
	 * Removes both listeners, then disposes the card manager and the private channel. An exception
	 * stops the remaining steps and is only logged.
	 */
	public void dispose() {
		try {

			_sharedSettingsManager.removeListener(CAN_VIEW_ATTENDEES);

			_businessCardManager.removeEventListener("BusinessCardChange");

			_businessCardManager.dispose();

			_privateChannel.dispose();
		} catch (Exception e) {
			Log.error("Failed to dispose ParticipantManager." + e);
		}
	}
	
	/**
	 * Maps the role to the integer card role: Organizer 273, Attendee 272, Panelist 274. Any other
	 * value keeps the 272 default.
	 */
	private int toBusinessCardRole(IParticipantData.Role participantRole) {
		
		int role = 272;
		
		switch (participantRole) {
		
		case Organizer:
			role = 273;
			break;
		
		case Attendee:  
			role = 272;
			break;
		
		case Panelist:  
			role = 274;
			break;
		
		default:  
			break;
		}
		return role;
	}
	
	/**
	 * Copies the participant's fields onto the existing card looked up by its id and publishes
	 * that card. The card is fetched, not created, so the participant must already have one.
	 * Connection type is stored as its enum ordinal, and publish failures are logged.
	 */
	public void shareParticipantInfo(IParticipantData participantInfo) {

		MCCBusinessCard businessCard = (MCCBusinessCard)_businessCardManager
		                                                .getBusinessCard(participantInfo.getId());

		businessCard.setRole(toBusinessCardRole(participantInfo.getRole()));
		businessCard.setName(participantInfo.getName());
		businessCard.setEmail(participantInfo.getEmail());
		businessCard.setOrganization(participantInfo.getOrganization());
		businessCard.setJoinTime(participantInfo.getJoinTime());
		businessCard.setUserId(participantInfo.getUserId());
		businessCard.setAudioKey(participantInfo.getAudioKey());
		businessCard.setConnectionType(participantInfo.getConnectionType().ordinal());
		businessCard.setVoipConnectionId(participantInfo.getVoipConnectionId());
		businessCard.setPstnConnectionId(participantInfo.getPstnConnectionId());
		// The endpoint type is written here only when the source value is null, and then as an
		// empty string.
		if (participantInfo.getEndpointType() == null) {
			businessCard.setEndpointType("");
		}

		try {

			_businessCardManager.publish(businessCard);

		} catch (Exception e) {
			Log.error("Failed to publish BusinessCard." + e);
		}
	}

	/**
	 * A per-participant CanViewAttendees change is emitted with that participant's id and the
	 * boolean.
	 */
	@Override
	public void handleSetting(String attributeName, int participantId, ECContainer ecc) {

		if (attributeName.equals(CAN_VIEW_ATTENDEES)) {
			_emitter.trigger(attributeName, participantId, ecc.getBool("Value"));
		}
	}

	/**
	 * The global form emits -1 as the participant id so listeners can tell it from a
	 * per-participant change.
	 */
	@Override
	public void handleGlobalSetting(String attributeName, ECContainer ecc) {

		if (attributeName.equals(CAN_VIEW_ATTENDEES)) {
			_emitter.trigger(attributeName, -1, ecc.getBool("Value"));
		}
	}

	/**
	 * Registered only for "BusinessCardChange", so the event is cast to BusinessCardEvent. When
	 * the card is this client's own and shows Organizer, the local session model is raised to
	 * ORGANIZER. Organizer cards update the organizer set: Active adds the id and any other state
	 * removes it. Non-organizer cards leave the set as it is, and every event emits
	 * participantUpdated.
	 */
	@Override
	public void handleEvent(Event event) {
		BusinessCardEvent businessCardEvent = (BusinessCardEvent) event;
		IParticipantData updatedParticipant = new ParticipantData(
		                                        (MCCBusinessCard) businessCardEvent.businessCard);
		if (updatedParticipant.getId() == getMyParticipantId() && updatedParticipant.getRole()
				== IParticipantData.Role.Organizer) {
			if (InSessionModel.getInSessionModel().getUserRole() != IInSessionModel.UserRole.ORGANIZER){
				InSessionModel.getInSessionModel().setUserRole(IInSessionModel.UserRole.ORGANIZER);
			}
		}
		if (updatedParticipant.getRole() == IParticipantData.Role.Organizer){
		    if (updatedParticipant.getState() == IParticipantData.State.Active){
		        _organizerParticipantIds.add(updatedParticipant.getId());
		    } else {
		        _organizerParticipantIds.remove(updatedParticipant.getId());
		    }
		}
		_emitter.trigger("participantUpdated", updatedParticipant);
	}
	
	/**
	 * For example, an organizer set of {12, 7} gives 7, and an empty set gives 0.
	 */
	public int getRankingOrgParticipantId() {
	    return (!_organizerParticipantIds.isEmpty()) ? _organizerParticipantIds.first() 
	            : DEFAULT_PARTICIPANT_ID;
	}

	/**
	 * Publishes only while the local model says ORGANIZER. Otherwise, or when the update throws,
	 * publishSettingsFailed is emitted.
	 */
	public void publishCanViewAttendeeList(boolean canViewParticipantList) {
		if (InSessionModel.getInSessionModel().getUserRole().equals(IInSessionModel.UserRole.ORGANIZER)){
			ECContainer attribute = new ECContainer();
			attribute.setBool("Value", canViewParticipantList);
			try {
				_sharedSettingsManager.updateGlobalSetting(CAN_VIEW_ATTENDEES, attribute);
			} catch (Exception e) {
				_emitter.emitEvent("publishSettingsFailed");
				Log.error("Error publishing CanViewParticipantList shared setting", e);
			}
		}  else {
			_emitter.emitEvent("publishSettingsFailed");
		}
	}


	/**
	 * Handles only the RMP channel, matched case-insensitively, and emits the token only when
	 * extraction returns non-null.
	 */
	@Override
	public void handleDirectedMessage(int senderPID, String channelName, ECContainer comingECC) {
		if (RMP.equalsIgnoreCase(channelName)) {
			String delegationToken = extractDelegationToken(comingECC);
			if (delegationToken != null) {
				_emitter.trigger("delegationTokenReceived", delegationToken);
			}
		}
	}
	
	/**
	 * Returns the token only for type 0. Any exception while reading the container is logged and
	 * turns into null.
	 */
	private String extractDelegationToken(ECContainer comingECC) {
		try {
		int type = comingECC.getInt(ORGANIZER_INFO_TYPE);
			if (type == ORGANIZER_INFO_RECEIVED) {
				ECContainer value = comingECC.getContainer(VALUE);
				return value.getString(DELEGATION_TOKEN);
			}
		} catch (Exception e) {
			Log.error("Unable to Parse Delegation Token", e);
		}
		return null;
	}

}
