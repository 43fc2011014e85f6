/*
 * Submits test answers through a TestManager built over the shared-settings manager. Test events
 * come from the PollAndTestListener's emitter, which Poll also uses.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.poll.PollAndTestListener;
import com.pelvaro.commoncomponents.test.TestInfo;
import com.pelvaro.commoncomponents.test.TestManager;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class Test extends EventSubscriber implements ITest {
	private TestManager _testManager;
	
	public Test(ISharedSettingsMgr sharedSettingsMgr, PollAndTestListener pollAndTestListener) {
		_testManager = new com.pelvaro.commoncomponents.test.TestManager(sharedSettingsMgr);
		this._emitter = pollAndTestListener._emitter;
	}

	@Override
	public ITest submitTest(TestInfo answers, int participantId) throws ApiException {
		
		// Validation uses the static `TestInfo.isValid`. On success the participant id goes to the
		// manager as its decimal string, so 42 becomes "42".
		if (TestInfo.isValid(answers)) {
			_testManager.answerTest(answers, Integer.toString(participantId));
		} else {
			// Invalid answers send nothing and raise ApiException, while valid submissions return
			// this instance for chaining.
			throw new ApiException("Invalid TestInfo submitted to submitTest"); 
		}
		
		return this;
	}

}
