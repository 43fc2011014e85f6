package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.IMCastPeer;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;

import java.io.DataInput;
import java.util.Enumeration;

/**
 * Keeps this side's view of every channel's left and right flow, keyed by chuu, and sends the
 * whole map on each flush. The two control channels, _recvChuu and _sendChuu, are entries in the
 * same map.
 */
public class P2PChannelController extends BaseStateMgr
{
    public static final int eLeftFlow = 0x01;
    public static final int eRightFlow = 0x02;

    /**
     * Constructor.
     *@param session Session
     *@param chuuNumber base for record channel
     */
    public P2PChannelController(IEPSession session, int chuuNumber)
    {
        super(0, chuuNumber, 1);
        setSession(session);
    }


    // ------------------- initialization ---------------------


    /**
     * Pause P2PCC.
     * Once paused, it will not send out its channels
     * until {@link #connect} is called.
     */
    public void pause()
    {
        // While paused, _flush() sends nothing, not even the control channels.
        _enabled = false;
    }


    /**
     * Enable flow control on a particular channel.
     * Repeats are ignored.
     *
     *@param chuu ChannelUUId of the channel
     *@param deliveryProps DeliveryProperties for the carry
     *@param advertise whether this channel will be made public for use by applications
     */
    public void enableFlow(ChannelUUId chuu, DeliveryProperties deliveryProps, boolean advertise,IntegerSet a,IntegerSet b)
    {
        // The first element for a chuu wins. A later call with other properties or advertise flag
        // leaves it unchanged.
        if (_channels.exists(chuu))
        {
            Log.debug("P2PCC flow control already submitted for " + chuu);
        }
        else
        {
            
            // request the flow unless this is one of our own control channels
            boolean chuuNotEndPointIssued = !chuu.equals(_sendChuu) && !chuu.equals(_recvChuu);
            
            // direction bits for this channel
            int fflg = propertiesToDirection(deliveryProps, chuu.anchor == _sendChuu.anchor);
            // The direction bits reuse eCarryBlock (1) for left and eCarryUnblock (2) for right,
            // the same values as eLeftFlow and eRightFlow. A present direction sets that side's
            // local flow to unblock; an absent one sets it to block.
            boolean hasLeft = (fflg & P2PChannelFlow.eCarryBlock) > 0;
            boolean hasRight = (fflg & P2PChannelFlow.eCarryUnblock) > 0;
                
            int leftFlow = hasLeft
                            ? P2PChannelFlow.eCarryUnblock
                            : P2PChannelFlow.eCarryBlock;
            int rightFlow = hasRight
                            ? P2PChannelFlow.eCarryUnblock
                            : P2PChannelFlow.eCarryBlock;
            if (Log.isLevelActive(5))
            {
                Log.verbose("P2PCC enable " + chuu
                    + " prop=" + deliveryProps.type
                    + " L=" + leftFlow
                    + " R=" + rightFlow
                    + " req=" + ((chuuNotEndPointIssued) ? 'Y' : 'N'));
            }

            P2PChannelElement ce = new P2PChannelElement(chuu, deliveryProps, advertise,a,b);
            ce.leftFlow.local = leftFlow;
            ce.rightFlow.local = rightFlow;
            ce.makeRequest(chuuNotEndPointIssued);
            _channels.put(chuu, ce);
            // Before the control channels are ready, a new element is not sent here. It goes out
            // with the next epoch's flush or with connect().
            if (_ready)
            {
                _flush();
            }
        }
    }


    /**
     * Handle an epoch, then flush our channel state.
     *@param epoch to handle
     */
    public void handleEpoch(Epoch epoch)
    {
        // Every epoch triggers a full flush, even before the control channels are ready.
        super.handleEpoch(epoch);
        _flush();
        if (!_ready)
        {
            // check whether we're in good shape yet
            P2PChannelElement ce = (P2PChannelElement) (_channels.getItem(_recvChuu));
            if (!ce.isRequest())
            {
                ce = (P2PChannelElement) (_channels.getItem(_sendChuu));
                if (!ce.isRequest())
                {
                    _ready = true;
                    Log.debug("P2PCC control channels ready");
                }
            }
        }
    }


    // ----------------- downstream connections -----------------


    /**
     * Connect to a MCast peer.
     * Subscribe the control channels, then send requests for all other channels.
     *
     *@param peer under whom we will send and from whom we receive
     *@param protocolVersion for wire format
     *@param recvChuu handshake chuu
     *@param waitForReady control channels must become ready before we accept them
     */
    public void connect(IMCastPeer peer, int protocolVersion, ChannelUUId recvChuu, boolean waitForReady)
    {
        // _recvChuu here is still the old value; it is replaced below.
        Log.info("Initializing P2PCC: " + _recvChuu + " -> " + recvChuu);
        _peer = peer;
        _enabled = true;
        // Without waitForReady, channels are treated as ready at once and enableFlow flushes
        // immediately.
        _ready = !waitForReady;

        _protocolVersion = protocolVersion;

        // The control connection is peer to peer
        _recvChuu = new ChannelUUId(recvChuu);
        // _recvChuu and _sendChuu must be replaced before the removals and subscriptions below,
        // which use the new ids. The send channel keeps its number from the constructor but takes
        // our participant id.
        _sendChuu = new ChannelUUId(_session.getParticipantId(), _sendChuu.number);

        // Refresh the control channels
        _channels.remove(_recvChuu);
        _channels.remove(_sendChuu);
        _session.subscribeSystemChannel(_recvChuu, _mcastProp, this);
        _session.subscribeSystemChannel(_sendChuu, _mcastProp, this);

        // allow pulling on the send carry
        _peer.getCarryState(_sendChuu).allowPull(true);


        // Send requests for the known channels
        if (waitForReady || _channels.getSize() >= 3)
        {
            Enumeration e = _channels.elements();
            while (e.hasMoreElements())
            {
                // mark every channel except the control channels as a request
                P2PChannelElement ce = (P2PChannelElement) e.nextElement();
                if (   !ce.chuu.equals(_recvChuu)
                    && !ce.chuu.equals(_sendChuu))
                {
                    // This clears remote and copies local into request, so the server sees each
                    // channel asked for again.
                    ce.makeRequest(true);
                }
            }
            _flush();
        }
    }


    // ----------------------- messaging --------------------------------

    /**
     * Handle a P2P Channel handshake message.
     * Propagate it to the matching local channel and
     * notify the listener if the channel becomes active.
     *@param scheme transmission scheme of received data record.
     *@param payload handle to received data stream
     */
    protected void _handleElement(int scheme, DataInput payload)
    {
        // This is the server's element, matched to ours by chuu only.
        P2PChannelElement removeElement =
            (P2PChannelElement) P2PChannelElement.create(_protocolVersion, payload);
        if (Log.isLevelActive(5))
        {
            Log.verbose("P2PCC from server: " + removeElement);
        }
        
        // Find a local channel element match
        ChannelUUId chuu = removeElement.chuu;
        P2PChannelElement me = (P2PChannelElement) _channels.getItem(chuu);
        if (null == me)
        {
            Log.warn("Missing P2PCC request for channel " + chuu);
        }
        else
        {
            // Any reply from the server clears our pending request (remote takes local, request
            // becomes 0), whatever flows the reply carries.
            me.makeRequest(false);

            // Allow data pull with new capacity
            _peer.getCarryState(chuu).allowPull(true);
            
            // Flow resumes, and as far as we're concerned this channel is now active.
            if (  !removeElement.isRequest()
               && null != _listener
               && removeElement.isAdvertised())
            {
                _listener.handleChannelActivation(chuu);
            }
        }
    }


    // ------------------ -- generic send -------------------


    /**
     * Send all known channel elements to the server.
     */
    private void _flush()
    {
        if (_enabled)
        {
            int count = _channels.getSize();
            Log.debug("Sending " + count + " P2PCC elements");
            // Scheme 3, with one element per map entry. An element that fails to serialize is
            // logged and the loop goes on.
            DataBuffer sendBuf = _createSendBuffer(3, count);
    
            Enumeration e = _channels.elements();
            while (e.hasMoreElements())
            {
                P2PChannelElement ce = (P2PChannelElement) e.nextElement();
                if (Log.isLevelActive(5))
                {
                    Log.verbose("P2PCC flush " + ce);
                }
    
                try
                {
                    ce.serialize(_protocolVersion, sendBuf);
                }
                catch (Exception t)
                {
                    Log.error("P2PCC error serializing " + ce);
                }
            }

            sendBuf.rewind();
            _send(sendBuf);
        }
    }

    /**
     * Translate a channel's delivery properties to flow direction bitmap.
     *@param deliveryProperties DeliveryProperties of the channel
     *@param samePA whether the user and carry anchor match
     *@return direction bitmap (1, 2, or both for shared channels)
     */
    public static int propertiesToDirection(DeliveryProperties deliveryProperties, boolean samePA)
    {
        // Shared channels give 3 (both directions). Otherwise the result is 1 when isFanin()
        // equals samePA and 2 when it does not. For example, fan-in with the same anchor gives 1,
        // and fan-in with a different anchor gives 2.
        int flow =
              (deliveryProperties.isShared())
            ? (P2PChannelFlow.eCarryBlock | P2PChannelFlow.eCarryUnblock)
            : (deliveryProperties.isFanin() == samePA)
            ? P2PChannelFlow.eCarryBlock
            : P2PChannelFlow.eCarryUnblock;
        return flow;
    }
    // ------------------- data members --------------------
    private IMCastPeer _peer = null;

    // Our local view of what's flowing
    private ChuuMap _channels = new ChuuMap();

    /**
     * _ready decides whether enableFlow() flushes. _enabled decides whether _flush() sends at all.
     */
    private boolean _ready = false;
    private boolean _enabled = true;

}
