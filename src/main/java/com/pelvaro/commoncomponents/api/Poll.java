/*
 * Submits poll answers through a PollManager that this class builds over the MCS connector. Poll
 * events come from the PollAndTestListener's emitter, which Test also uses.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.poll.PollAndTestListener;
import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.commoncomponents.poll.PollManager;
import com.pelvaro.commoncomponents.session.mcs.MCSConnector;

public class Poll extends EventSubscriber implements IPoll{
	PollManager _pollManager;
	
	public Poll(MCSConnector mcsConnector, PollAndTestListener pollAndTestListener) {
		_pollManager = new PollManager(mcsConnector);
		this._emitter = pollAndTestListener._emitter;
	}

	@Override
	public IPoll submitPoll(PollInfo pollAnswers) throws ApiException {
		
		// Answers that fail `isValidWithAnswers` are rejected with an ApiException before anything
		// is sent. Valid ones return this instance for chaining.
		if (pollAnswers.isValidWithAnswers()){
			_pollManager.answerPoll(pollAnswers);
		}
		else{
			throw new ApiException("Invalid PollInfo object");
		}
		
		return this;
	}
}
