/*
 * Contract for a component that listens on a channel for epochs, publishes TiledImageInfo to
 * observers, and reports screen sharing starting and stopping to a registered Listener, which the
 * argument-less unregisterEventListener clears.
 */
package com.pelvaro.commoncomponents.screenviewing;

import com.pelvaro.commoncomponents.screenviewing.rendering.TiledImageInfo;
import com.pelvaro.commoncomponents.universal.util.IObservable;
import com.seltaren.platform.MCAPI.IChannelListener;

public interface IImageEpochProcessor
	extends IObservable<TiledImageInfo>, IChannelListener
{
	public void registerEventListener(IImageEpochProcessor.Listener listener);
	public void unregisterEventListener();
	
	public boolean isScreenSharing();
	
	public interface Listener
	{
		public void onScreenSharingStarted();
		public void onScreenSharingStopped();
	}
}
