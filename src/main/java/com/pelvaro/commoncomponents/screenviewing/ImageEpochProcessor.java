package com.pelvaro.commoncomponents.screenviewing;

import com.pelvaro.commoncomponents.screenviewing.rendering.TileInfo;
import com.pelvaro.commoncomponents.screenviewing.rendering.TiledImageInfo;
import com.pelvaro.commoncomponents.universal.util.IObserver;
import com.pelvaro.commoncomponents.universal.util.Observable;
import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageEpochProcessor extends Observable<TiledImageInfo> implements
	IImageEpochProcessor, IChannelListener
{
	// "Thumbnail Packet Type" or "Tile Packet Type" depending on which document you read
	private static final int TP_SCREEN_INFO = 201;

	// Packet 200 is not sent for every epoch.  Thus, you need to cache it and just search
	// for it if not found in the packet set.
	private static final int TP_DISPLAY_INFO = 200;

	// Packets 202, 203, and 204 may or may not be sent for every epoch.  When present, you
	// need to store it and either change an existing displayed mouse cursor with the new position
	// or draw the mouse at the specified location
	@SuppressWarnings("unused")
	private static final int TP_CURSOR_POSITION_INFO = 202;
	@SuppressWarnings("unused")
	private static final int TP_CURSOR_IMAGE_INFO = 203;
	@SuppressWarnings("unused")
	private static final int TP_INPUT_TOKENS_INFO = 204;

	// Packet 205 contains the sequence number of the latest epoch that came in
	// on various channels
	@SuppressWarnings("unused")
	private static final int TP_ACK_EPOCH_INFO = 205;

	// Supported compressor
	private static final int COMPRESSION_SMPC_DECODER = 3;

	private WeakReference<IImageEpochProcessor.Listener> _listenerRef;
	
	// Tiles from the current epoch
	private HashMap<Integer, TileInfo> _activeTileMap = new HashMap<Integer, TileInfo>(256);

	// The ID list of active tiles from the current epoch.  Used to find
	// tiles that are no longer part of the current epoch so they can be
	// removed from the active tile map
	private IntegerSet _activeTileIDSet = new IntegerSet();

	// The working set from the last epoch.  Used to find new tiles in
	// the current epoch
	private IntegerSet _lastWorkingSet = new IntegerSet();

	// Cached display info packet ID
	private int _displayInfoPacketID;
	private MPacket _displayInfoPacket;

	// Last received tiled image info
	private TiledImageInfo _lastTiledImageInfo = null;
	private TiledImageInfo.ImageInfo _lastImageInfo;

	// Current cursor's position and visibility
	private int _cursorPositionX;
	private int _cursorPositionY;
	private boolean _isCursorVisible;
	private int _cursorPositionPacketID;


	// This will cause the current observer to get notified of the current screen sharing state
	@Override
	public void addObserver(IObserver<TiledImageInfo> observer)
	{
		// Only one observer is allowed. If sharing is already on, adding it pushes the last image
		// right away.
		if (getObserverCount() != 0)
			throw new IllegalStateException("Observer already added");
		super.addObserver(observer);
		alertObservers();
	}

	@Override
	public void removeObserver(IObserver<TiledImageInfo> observer)
	{
		if (getObserverCount() == 0)
			throw new IllegalStateException("No observer has been added");
		super.removeObserver(observer);
	}

	@Override
	public void registerEventListener(IImageEpochProcessor.Listener listener)
	{
		synchronized (this)
		{
			if (_listenerRef != null)
				throw new IllegalArgumentException("Listener already registered!");
			// The listener is held weakly, so once it is collected getListener returns null and no
			// callbacks are made.
			_listenerRef = new WeakReference<IImageEpochProcessor.Listener>(listener);
			// A screen already shared (its epoch came before the listener) is reported as started
			if (!_lastWorkingSet.isEmpty())
				listener.onScreenSharingStarted();
		}
	}

	@Override
	public void unregisterEventListener()
	{
		synchronized (this)
		{
			// Report the terminated session if we're in the middle
			// of one
			IImageEpochProcessor.Listener listener = getListener();
			if (listener != null)
				listener.onScreenSharingStopped();

			if (_listenerRef == null)
				throw new IllegalArgumentException("No listener registered!");
			_listenerRef = null;
		}
	}

	private IImageEpochProcessor.Listener getListener()
	{
		IImageEpochProcessor.Listener listener = null;

		synchronized (this)
		{
			if (_listenerRef != null)
				listener = _listenerRef.get();
		}

		return listener;
	}

	@Override
	public void handleChannelEnable(IMChannel channel)
	{
	}

	@Override
	public synchronized void handleEpoch(IMChannel channel, MEpoch epoch)
	{
		try
		{
			IntegerSet workingSet, newPacketSet;

			// If the working is null, make it the empty set
			if (epoch.working == null)
				workingSet = new IntegerSet();
			else
				workingSet = epoch.working;

			// Get the  new packet set from the current and last epochs's working sets
			newPacketSet = workingSet.difference(_lastWorkingSet);
			
			// Save for next epoch
			_lastWorkingSet = IntegerSet.dup(workingSet);

			// Update the current set of tiles that compose the current screen shot
			updateActiveTileSet(workingSet);

			// If we got a new generation of screen sharing, the cached display info
			// packet's ID won't be in the current epoch's packet working set.  This
			// causes it to get ignored
			if (_displayInfoPacketID != 0 && !workingSet.contains(_displayInfoPacketID))
				_displayInfoPacketID = 0;
			// This has the same effect as the above comment for the cursor
			if (_cursorPositionPacketID != 0 && !workingSet.contains(_cursorPositionPacketID))
				_cursorPositionPacketID = 0;

			// This is reset every epoch. If no 200 packet arrives, the image info is rebuilt from
			// _lastImageInfo.
			_displayInfoPacket = null;

			// An empty working set means the session has ended.
			if (_lastWorkingSet.isEmpty())
			{
				// End of active screen sharing session.
				
				// Notify our view objects that sharing has stopped
				IImageEpochProcessor.Listener listener = getListener();
				if (listener != null)
					listener.onScreenSharingStopped();
			}
			else
			{
				IntegerSet.Iterator packetIter = newPacketSet.getIterator();
				while (packetIter.hasNext())
				{
					int packetID = packetIter.next();
					// getPacket throws rather than returning null, so a missing packet ends this
					// epoch at the catch.
					MPacket packet = getPacket(channel, epoch, packetID);
					if (packet != null)
						processPacket(packetID, packet);
				}

				if (_displayInfoPacket != null)
					// We got a packet type 200, so deserialize it
					_lastTiledImageInfo = TiledImageInfo.deserializeEpoch(_displayInfoPacket.data);
				else
					_lastTiledImageInfo = new TiledImageInfo(_lastImageInfo);

				// We only deal with SMPC images
				if (_lastTiledImageInfo.getCompressionMode() != COMPRESSION_SMPC_DECODER)
				{
					// Clearing makes isScreenSharing false, and the next epoch treats every packet
					// as new.
					_lastWorkingSet.clear();
				}
				else
				{
					_lastTiledImageInfo.setCursorPosition(_cursorPositionX, _cursorPositionY);
					_lastTiledImageInfo.setCursorVisible(_isCursorVisible);

					// Every active tile is added, not just new ones, so each notification carries
					// the whole screen.
					Iterator<Map.Entry<Integer, TileInfo>> tileIter = _activeTileMap.entrySet().iterator();
					while (tileIter.hasNext())
						_lastTiledImageInfo.addTile(tileIter.next().getValue());
					_lastImageInfo = _lastTiledImageInfo.getImageInfo();
				
					// Notify rendering class that there is new image data to render
					alertObservers();

					// Notify our view objects that sharing has started
					IImageEpochProcessor.Listener listener = getListener();
					// This is called on every SMPC epoch, so the listener must handle repeats.
					if (listener != null)
						listener.onScreenSharingStarted();
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions are logged, not rethrown. The processor keeps handling later epochs.
			Log.error("channel: " + channel + " epoch: " + epoch, e);
		}
	}

	private MPacket getPacket(IMChannel channel, MEpoch epoch, int packetID)
		throws RuntimeException
	{
		MPacket packet = channel.getPacket(epoch, packetID);
		if (packet == null)
			throw new RuntimeException("ImageEpochProcessor.getPacket( " + epoch.stream
				+ ", " + packetID + " ) returned null");
		return packet;
	}

	private void processPacket(int packetID, MPacket packet)
		throws IOException
	{
		DataBuffer packetData = packet.data;

		// The first byte of every packet is its type.
		int packetType = packetData.readUnsignedByte();
		switch (packetType)
		{
		case TP_DISPLAY_INFO:
			// One packet type 200 per epoch
			if (_displayInfoPacketID != 0)
				Log.warn("ImageEpochProcessor::processPacket() - Received multiple display info packets, only using last");
			
			_displayInfoPacketID = packetID;
			_displayInfoPacket = packet;
			break;
		case TP_SCREEN_INFO:
			// We got a screen info packet, which contains column, row, and all sorts of
			// other screen parameters
			_activeTileIDSet.add(packetID);

			// readByte is signed, so column and row range from -128 to 127.
			int column = packetData.readByte();
			int row = packetData.readByte();

			// TileInfo reads the rest of the buffer, which now sits past column and row.
			_activeTileMap.put(packetID, new TileInfo(column, row, packetData));
			break;
		case TP_CURSOR_POSITION_INFO:
			if (_cursorPositionPacketID != 0)
				Log.warn("ImageEpochProcessor::processPacket() - Received multiple cursor position packets, only using last");
			
			// X and Y are unsigned, from 0 to 65535. Bit 0 of the next byte means visible, e.g.
			// flags 0x03 gives true.
			_cursorPositionX = packetData.readUnsignedShort();
			_cursorPositionY = packetData.readUnsignedShort();

			int flags = packetData.readUnsignedByte();
			_isCursorVisible = (flags & 1) == 1;

			_cursorPositionPacketID = packetID;
			break;
		case TP_CURSOR_IMAGE_INFO:
			// We currently don't support these packets, so we ignore them
			break;
		case TP_INPUT_TOKENS_INFO:
			// We currently don't support these packets, so we ignore them
			break;
		case TP_ACK_EPOCH_INFO:
			// We currently don't support these packets, so we ignore them
			break;
		default:
			// An unknown type throws, so the remaining new packets of this epoch are skipped.
			throw new RuntimeException(String.format("ImageEpochProcessor::processPacket() - Unexpected packet type %d for packet %d", packetType, packetID));
		}
	}

	private void updateActiveTileSet(IntegerSet workingSet)
	{
		// Find the ids of tiles in current tile list that are no longer 
		// present in this epoch's working set
		IntegerSet removedTileIDSet = _activeTileIDSet.difference(workingSet);
		IntegerSet.Iterator iter = removedTileIDSet.getIterator();
		while (iter.hasNext())
			_activeTileMap.remove(iter.next());

		// Delete those tiles from our list
		_activeTileIDSet.removeAll(removedTileIDSet);
	}

	@Override
	public boolean isScreenSharing()
	{
		return _lastWorkingSet != null && !_lastWorkingSet.isEmpty();
	}
	
	private void alertObservers()
	{
		synchronized (this)
		{
			// Nothing is sent until sharing is on and an image exists, so an early addObserver
			// stays silent.
			if (isScreenSharing() && _lastTiledImageInfo != null)
				this.notifyObservers(_lastTiledImageInfo);
		}
	}
}
