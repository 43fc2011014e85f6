/*
 * Reports the local user's attentive or inattentive state to the session and computes what share
 * of active attendees are attentive. setup() must run first to fetch the attentiveness object;
 * until then the set calls do nothing. The percentage joins attentiveness data, keyed by
 * participant id, with the participant model.
 */
package com.pelvaro.saas.gototraining.delegate;

import com.pelvaro.commoncomponents.api.IAttentiveness;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;

public class AttentivenessDelegate implements IAttentivenessDelegate {
	private ISession session;
	private IAttentiveness attentiveness;
	private IParticipantModel participantModel;

	public AttentivenessDelegate(ISession session, IParticipantModel participantModel) {
		this.session = session;
		this.participantModel = participantModel;
	}

	@Override
	public void setup() {
		attentiveness = session.getAttentiveness();
	}

	@Override
	public void setAttentive() {
		// Each call starts a new thread, so the session call runs off the caller's thread; the
		// null check covers setup() not yet called.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (attentiveness != null) {
					attentiveness.setAttentive();
				}
			}
		});

		thread.start();
	}

	@Override
	public void setInattentive() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (attentiveness != null) {
					attentiveness.setInattentive();
				}
			}
		});

		thread.start();
	}

	@Override
	public float getCurrentAttentivenessPercentage() {
		int attentive = 0;
		int active = 0;
		for (Integer participantID : attentiveness.getAllAttentivenessData().keySet()) {
			IParticipantData participantData = participantModel.getParticipantDataById(participantID);
			if (participantData != null && participantData.getRole() == IParticipantData.Role.Attendee && participantData.getState() == IParticipantData.State.Active) {
				attentive += attentiveness.getAllAttentivenessData().get(participantID).isAttentive() ? 1 : 0;
				active++;
			}
		}

		// With 3 of 4 active attendees attentive this gives 3 / 4 * 100 = 75.0; with no active
		// attendees it returns 0 instead of dividing by zero.
		return active == 0 ? 0 : ((float) attentive) / active * 100;
	}
}
