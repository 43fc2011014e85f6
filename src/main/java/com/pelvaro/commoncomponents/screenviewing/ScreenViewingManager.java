/*
 * Ties the session's current presenter to on-screen rendering. A session listener tracks presenter
 * changes and reconnects, and the manager subscribes to that presenter's channel with an
 * ImageEpochProcessor as the channel listener. The processor feeds a TiledImageAssembler as its
 * observer, and the assembler's callbacks invalidate or rescale the TensileImageView. Sharing
 * start and stop callbacks become "started" and "stopped" emitter events, gated by
 * screenViewingIsOn and pollShowing. Callers construct, then call initialize, then getView;
 * dispose undoes the wiring.
 */
package com.pelvaro.commoncomponents.screenviewing;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.commoncomponents.screenviewing.rendering.TiledImageAssembler;
import com.pelvaro.commoncomponents.session.mcs.MCSConnector;
import com.pelvaro.commoncomponents.session.mcs.MSessionListener;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;

public class ScreenViewingManager
    implements TiledImageAssembler.IListener, IImageEpochProcessor.Listener
{
	private TiledImageAssembler _assembler;

	private IMChannel _screenViewingChannel;

	private TensileImageView _tensileImageView;

	private MCSConnector _mcsConnector;
	/**
	 * Zero means no presenter is known, and subscribe then joins nothing.
	 */
	private int _currentPresenterId;
	private SessionListener _sessionListener;

	private IImageEpochProcessor _imageEpochProcessor;
	private IImageEpochProcessor.Listener _eventListener;
	
	public final EventEmitter _emitter;
	
	private boolean screenViewingIsOn = false;
	/**
	 * While true, onScreenSharingStarted emits nothing, so viewing cannot start.
	 */
	private boolean pollShowing = false;
	
	public ScreenViewingManager(MCSConnector mcsConnector) {
		_mcsConnector = mcsConnector;
		_sessionListener = new SessionListener();
		_imageEpochProcessor = new ImageEpochProcessor();
		_emitter = new EventEmitter();
		// Registering here lets presenterChanged subscribe before initialize.
		// ImageEpochProcessor.addObserver then pushes the latest image, and registerEventListener
		// reports a share that is already running.
		_mcsConnector.registerListener(_sessionListener);
	}
	
	
	/**
	 * Call only once, because the processor throws IllegalStateException on a second observer and
	 * IllegalArgumentException on a second listener.
	 */
	public void initialize() {
		_assembler = new TiledImageAssembler(_emitter);
		_assembler.registerListener(this);
		
		_imageEpochProcessor.addObserver(_assembler);
		_imageEpochProcessor.registerEventListener(this);
	}
	
	public synchronized void subscribe()
	{
		// Subscribe to the other attendee's channel to receive their broadcasts
        if (_currentPresenterId != 0 && _screenViewingChannel == null)
        {
	        _screenViewingChannel = joinChannel(15, _currentPresenterId,
	                                            1, _imageEpochProcessor);
        }
	}

	public synchronized void unsubscribe()
	{
		// Emits "stopped" first if viewing was on, so a dropped channel never leaves the UI
		// showing a share.
		onScreenSharingStopped();

		if (_screenViewingChannel != null)
		{
			_screenViewingChannel.unsubscribe();
			_screenViewingChannel = null;
		}
	}

	private IMChannel joinChannel(int number, int anchor, int type,
			IChannelListener listener)
	{
		Log.debug("ScreenViewingManager.joinChannel()");
		// The session takes the anchor before the number, the reverse of this method's parameter
		// order.
		IMChannel channel = _mcsConnector.getSession().subscribe(anchor, number, type);
		String logMessage = "ScreenViewingManager: Subscribing to channel " + number
			+ " anchor " + anchor + " type " + type;
		if (channel != null)
		{
			channel.subscribe(listener);
			Log.info(logMessage + ".");
		}
		else
		{
			Log.error(logMessage + " failed.");
		}

		return channel;
	}

	public synchronized TensileImageView getView()
	{
		// Each call builds a new view on the assembler's bitmap, and only the newest view receives
		// render and rescale callbacks. Before initialize, this returns null.
		if (_assembler != null)
		{
			_tensileImageView = new TensileImageView(MCC.getAppContext(), _assembler.getScreenBitmap());
			_tensileImageView.postInvalidate();
		}

		return _tensileImageView;
	}

	public synchronized void dispose()
	{
		// Removed first so a presenter change cannot resubscribe during teardown.
		_mcsConnector.unregisterListener(_sessionListener);
		
		unsubscribe();

		if (_assembler != null)
		{
			// Report sharing stopped and stop listening for sharing events first
			_imageEpochProcessor.unregisterEventListener();

			// Unregister for updates from the epoch processor
			_imageEpochProcessor.removeObserver(_assembler);

			// Unregister for Assembler's events
			_assembler.unregisterListener();

			// Shutdown assembler
			_assembler.dispose();
			_assembler = null;
		}

		_tensileImageView = null;
		
		// The emitter is disposed last, after any "stopped" event has been emitted.
		_emitter.dispose();
	}

	@Override
	public void onTriggerRender()
	{
		if (_tensileImageView != null)
			_tensileImageView.postInvalidate();
	}

	@Override
	public void onRemoteScreenSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight, int newScaledWidth, int newScaledHeight)
	{
		if (_tensileImageView != null)
			_tensileImageView.postScaleToFit();
	}

	@Override
	public void onScreenSharingStarted() {
		// The processor calls this for every SMPC epoch, so the flag limits "started" to one event
		// per session.
		if(!screenViewingIsOn && !pollShowing){
			_emitter.trigger("started");
			screenViewingIsOn = true;
		}
	}

	@Override
	public void onScreenSharingStopped() {
		if(screenViewingIsOn){
			_emitter.trigger("stopped");
			screenViewingIsOn = false;
		}
	}

	public boolean isScreenViewingOn(){
		return screenViewingIsOn;
	}
	
	public void setPollShowing(boolean isShowing) {
		pollShowing = isShowing;
		// Showing a poll ends viewing. After it closes, the next shared epoch emits "started"
		// again.
		onScreenSharingStopped(); // to finish screen viewing
	}
	
	private class SessionListener
	    extends MSessionListener
	{
		@Override
		public void joinSucceeded()
		{
			Log.debug("ScreenViewingManager.joinSucceeded()");
		}

		@Override
		public synchronized void presenterChanged(int newPresenter)
		{
			Log.debug("ScreenViewingManager.presenterChanged()");
			// Switching presenters drops the old channel before joining the new one. A presenter
			// of 0 leaves no channel.
			_currentPresenterId = newPresenter;
			unsubscribe();
			subscribe();
		}

		@Override
		public synchronized void reconnected()
		{
			// Rejoins the current presenter's channel, since the previous subscription is
			// replaced.
			unsubscribe();
			subscribe();
		}
	}
}
