/*
 * Sends Q&A questions through QAndAManager and exposes the manager's emitter for Q&A events.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.qna.QAndAManager;

public class QAndA extends EventSubscriber implements IQAndA {

	private QAndAManager _qAndAManager;
	
	public QAndA(QAndAManager qAndAManager) {
		this._qAndAManager = qAndAManager;
		this._emitter = qAndAManager._emitter;
		
		// Channels start on every construction. Session caches a single instance, so this runs
		// once per Session.
		qAndAManager.startChannels();
	}

	@Override
	public IQAndAMessage sendQuestion(String question) {
		return _qAndAManager.sendQuestion(question);
	}
}
