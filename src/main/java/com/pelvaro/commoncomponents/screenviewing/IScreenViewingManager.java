/*
 * Contract for a screen viewing component: observers receive TiledImageInfo updates, sharing state
 * can be queried, a Listener with the same start and stop callbacks as
 * IImageEpochProcessor.Listener can be registered, and dispose releases it.
 */
package com.pelvaro.commoncomponents.screenviewing;

import com.pelvaro.commoncomponents.screenviewing.rendering.TiledImageInfo;
import com.pelvaro.commoncomponents.universal.util.IObserver;

public interface IScreenViewingManager
{
	public void addScreenSharingObserver(IObserver<TiledImageInfo> observer);
	public void removeScreenSharingObserver(IObserver<TiledImageInfo> observer);

	public boolean isScreenSharing();

	public void registerEventListener(IScreenViewingManager.Listener listener);
	public void unregisterEventListener();

	public void dispose();

	public interface Listener
		extends IImageEpochProcessor.Listener {
	}
}
