/*
 * Forwards social-share settings to SocialShareManager and exposes its emitter for share-related
 * events. The message text and the permission flag are passed through unchanged.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.socialshare.SocialShareManager;

public class SocialShare extends EventSubscriber implements ISocialShare {

	private SocialShareManager _socialShareManager;

	public SocialShare(SocialShareManager socialShareManager) {
		this._socialShareManager = socialShareManager;
		this._emitter = socialShareManager._emitter;
	}

	@Override
	public void setShareMessage(String shareMessage) {
		_socialShareManager.setShareMessage(shareMessage);
	}

	@Override
	public void setCanShare(boolean canShare) {
		_socialShareManager.setCanShare(canShare);
	}
}
