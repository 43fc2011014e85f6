/*
 * Gives participant operations through a thin layer over ParticipantManager. Every method forwards
 * directly to the manager. Subscriptions made through the inherited EventSubscriber land on the
 * manager's own emitter, so callers hear the manager's participant events without any relaying.
 * One ParticipantManager instance therefore serves both the commands and the events.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.participant.IMyCapabilities;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.participant.ParticipantManager;

import java.util.List;

public class Participant extends EventSubscriber implements IParticipant {
	
	private final ParticipantManager participantMgr;
	
	public Participant(ParticipantManager participantMgr) {
		this.participantMgr = participantMgr;
		// Taking the manager's emitter rather than creating one means events the manager triggers
		// reach subscribers of this object directly.
		this._emitter = participantMgr._emitter;
	}

	@Override
	public IMyCapabilities getMyCapabilities() {
		return participantMgr.getMyCapabilities();
	}

	@Override
	public void setPresenter(int participantId) {
		// The public name `setPresenter` maps to the manager's `makePresenter`.
		participantMgr.makePresenter(participantId);
	}
	
	@Override
	public void promoteToOrganizer(int participantId) {
		participantMgr.promoteToOrganizer(participantId);
	}
	
	@Override
	public void dismissParticipant(int participantId) {
		// Dismissing goes through the manager's `dismissAttendee`.
		participantMgr.dismissAttendee(participantId);
	}

	@Override
	public List<IParticipantData> getAllParticipants() {
		return participantMgr.getAllParticipants();
	}
	
	@Override
	public int getMyParticipantId() {
		return participantMgr.getMyParticipantId();
	}
	
	@Override
	public void shareParticipantInfo(IParticipantData participantData) {
		participantMgr.shareParticipantInfo(participantData);
	}
	
	@Override
	public IParticipantData getMyParticipantData() {
		return participantMgr.getMyParticipantData();
	}
	
	@Override
	public void publishCanViewAttendeeList(boolean isAllowed) {
		participantMgr.publishCanViewAttendeeList(isAllowed);
	}
}
