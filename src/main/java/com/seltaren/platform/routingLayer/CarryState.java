package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.IntKeyedHashtable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Definition of a single endpoint of the virtual carry stream.
 *
 * This class accepts messages from a local peer and pushes them onto the channel.
 * For each stream it carries, the channel provides a separate peer state, and
 * pushed messages are passed to the state of their stream.
 *
 * Pulling collects the pending messages of all carried streams, unless pulling
 * has been blocked with allowPull(false).
 */
public class CarryState implements ICarryState
{
	// Streams carried by this endpoint, keyed by stream id.
	// See: pull()
	private IntKeyedHashtable _streams = new IntKeyedHashtable();
	private IEpochMessageListener _listener = null;
	/**
	 * Pulling starts blocked: pull() returns null until allowPull(true) is called.
	 */
	private boolean _blocked = true;

	private final IMCastChannel _channel;
	private final IMCastPeer _peer;
	private final String _logPrefix;

	public CarryState(IMCastChannel channel, IMCastPeer peer)
	{
		_channel = channel;
		_peer = peer;
		_logPrefix = "CarryState[" + _channel.getId() + "@" + _peer.getAnchor() + "]: ";
	}

	/**
	 * Hook to the upward pull mechanism so the peer system works properly.
	 *
	 * @see com.seltaren.platform.routingLayer.ICarryState#setListener(com.seltaren.platform.routingLayer.IEpochMessageListener)
	 */
	public void setListener(IEpochMessageListener listener)
	{
		Log.debug(_logPrefix + "Set listener " + listener);
		// Streams carried later get the listener in _carryStream, so both paths must stay in step.
		_listener = listener;
		// Propagate the listener to all existing streams.
		for (Enumeration e = _streams.elements(); e.hasMoreElements();) 
		{
			IPeerState state = (IPeerState) e.nextElement();
			state.setListener(listener);
		}
	}

	/**
	 * Blocks or unblocks pulling from this endpoint.
	 *
	 * @see com.seltaren.platform.routingLayer.ICarryState#allowPull(boolean)
	 */
	public void allowPull(boolean allow)
	{
		_blocked = !allow;

		// This notifies on every unblock, even when nothing is pending.
		if (allow && _listener != null)
		{
			// notify local peer objects if some events appeared in the meantime
			_listener.notifyEpoch();
		}
	}

	 /**
	 * A message has been received from the peer. Decode the StreamId and
	 * pass to the channel.
	 *
	 * @see com.seltaren.platform.routingLayer.ICarryState#pushMessage(com.seltaren.platform.routingLayer.EpochMessage)
	 */
	public void pushMessage(EpochMessage message)
	{
		int streamId = message.getStreamId();
		IPeerState state = (IPeerState) _streams.get(streamId);
		// Unknown streams are checked against the push filter here, while carryStream() uses the
		// pull filter.
		if (state == null)
		{
			// The stream does not exist in this context.  Check if it is allowed.
			if (! _channel.allowed(streamId, _peer.getPushFilter()))
			{
				String msg = _logPrefix + "push " + streamId + " disallowed.";
				// A refused push throws, unlike a refused carryStream(), which only logs.
				throw new IllegalArgumentException(msg);
			}

			// Add the stream to the channel and carry it
			_channel.addStream(streamId);
			state = _carryStream(streamId);
		}
		state.push(message);
	}

	/**
	 * Collects the pending messages of all carried streams.
	 * Returns null while pulling is blocked.
	 *
	 * @see com.seltaren.platform.routingLayer.ICarryState#pull()
	 */
	public Vector pull() 
	{
		Vector result = null;
		if (! _blocked)
		{
			result = new Vector();
			// Go through the streams and call pull on each of them
			for (Enumeration e = _streams.elements(); e.hasMoreElements();) 
			{
				IPeerState state = (IPeerState) e.nextElement();
				try
				{
					// Failures are logged per stream so one bad stream does not stop the others.
					// The result may hold messages from the streams pulled before the failure.
					state.pull(result);
				}
				catch (Exception ex)
				{
					Log.error(_logPrefix + "pull from " + state.getId() + ": " + ex);
				}
			}
		}
		return result;
	}

	
	/**
	 * The Endpoint is asking for a new carry stream on the current channel from the 
	 * peer. This is subject to the peer's pull filter.
	 *
	 * @see com.seltaren.platform.routingLayer.ICarryState#carryStream(int)
	 */
	public void carryStream(int streamId) 
	{
		if (_channel.allowed(streamId, _peer.getPullFilter()))
		{
			_carryStream(streamId);
		}
		else
		{
			// Not allowed, just ignore the call.  This is never an error.
			Log.info(_logPrefix + "pull " + streamId + " disallowed.");
		}
	}

	public String toString()
	{
		return _logPrefix;
	}

	// --------------- Private Functions --------------------

	/**
   	 * Add a new Stream to the list of streams carried by this endpoint
   	 *
   	 * @param streamId id of the stream to carry
   	 * @return the IPeerState object to the caller, or null if carrying failed.
   	 */
   private IPeerState _carryStream(int streamId) 
   {
   		IPeerState state = (IPeerState) _streams.get(streamId);
		// Don't create the stream if it already exists
		if (state == null)
		{
			Log.debug(_logPrefix + "Carry stream " + streamId);
			try
			{
				// The listener is set before the state is stored, so a stored state always has the
				// current listener.
				state = _channel.carryStream(streamId, _peer.getAnchor());
				state.setListener(_listener);
			}
			catch (Exception e)
			{
				Log.error(_logPrefix + "_carryStream: " + e);
				// A failed state is not stored, so a later call tries again.
				return null;
			}
			_streams.put(streamId, state);
		}
   		return state;
   }
}
