package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.routingLayer.EpochMessage;
import com.seltaren.platform.routingLayer.EpochReserved;
import com.seltaren.platform.routingLayer.IChannelAdaptorFilter;

/**
 * Channel adaptor filter that handles the anchor change messages and
 * forwards them to the session listener.
 */
public class AnchorTrackingAdaptor implements IChannelAdaptorFilter {
	/**
	 * Anchor change message.
	 * Message: int(requested-MC-anchor, new-MC-anchor).
	 */
	public static final int eAnchorChange = 100;

	private final ISessionListener _session;

	/** public constructor */
	public AnchorTrackingAdaptor(ISessionListener session) {
		_session = session;
	}

	// overrides IChannelAdaptorFilter.processMessage

	/**
	 * Process message.
	 * @param msg EpochMessage - the data message.
	 * @return boolean - true if processing is completed.
	 */
	public boolean processMessage(EpochMessage msg) {
		boolean rc = false;

		// Only EpochReserved messages of type eAnchorChange are consumed; everything else returns
		// false and is left for other processing.
		if ((msg != null) && (msg instanceof EpochReserved) &&
		    (msg.getType() == eAnchorChange)) {
			// MC anchor allocation may have changed.
			try {
				DataBuffer databuffer = ((EpochReserved) msg).getBuffer();
				// Field order follows the message layout: the requested anchor first, then the new
				// one.
				int requestAnchor = databuffer.readInt();
				int newAnchor = databuffer.readInt();

				_session.handleAnchorChange(requestAnchor, newAnchor);
				rc = true;
			}
			catch (Exception e) {
				// A short buffer or a listener failure is rethrown unchecked rather than reported
				// as unhandled.
				throw new RuntimeException("processMessage: " + e);
			}
		}

		return rc;
	}
}
