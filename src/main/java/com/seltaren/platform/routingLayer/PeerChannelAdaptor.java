/*
 * Stack layer joining a transport to one channel's ICarryState. Inbound packets are decoded by
 * createMessage according to their leading type byte; types 1 to 3 are counted and handed to the
 * carry's pushMessage, while other types go to an optional filter, or raise an error if it does
 * not take them. Outbound, the carry calls notifyEpoch, which sets the pull-pending flag and
 * raises a notify; the next pull call then drains the carry's message vector, serializing each
 * message into its own packet. Counters of epochs and packets pushed and pulled are logged when
 * hint 4 arrives.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.transportLayer.AbstractAtomicStack;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.IStack;
import com.seltaren.platform.transportLayer.Packet;
import com.seltaren.platform.transportLayer.PacketList;

import java.util.Vector;

/**
 * The PeerChannelAdaptor class adapts transports to connect directly to peer
 * messaging channels, and may be loosely thought of as a channel demuxor.
 */
public class PeerChannelAdaptor extends AbstractAtomicStack
                                implements IEpochMessageListener
{
    /** logging attributes */
    public final String logPrefix;
    public final String toStr;
    
    /** carry state */
    private ICarryState _carry = null;
    
    /** channel identifier */
    private ChannelUUId _chuu;
    
    /** filter proc */
    private IChannelAdaptorFilter _filter = null;
    
    /** pull flag */
    private boolean _pullPending = false;
    
    /** statistics */
    private int _epochsPushed = 0;
    private int _packetsPushed = 0;
    private int _epochsPulled = 0;
    private int _packetsPulled = 0;
    
    /**
     * Constructor.
     * @param chuu      channel id
     * @param transport lower stack layer
     * @param carry     carry state
     */
    public PeerChannelAdaptor(ChannelUUId chuu, IStack transport,
                              ICarryState carry)
    {
        super(0, transport);
        
        _chuu = chuu;
        
        toStr = "PCA[" + _chuu + "]";
        logPrefix = toStr + ": ";

        // Routed through setCarry so the carry gets this adaptor as its listener and can call
        // notifyEpoch; a null carry fails inside setCarry at setListener.
        setCarry(carry);
    }
    
    /**
     * Set filter to enable channel demultiplexing.
     * @param filter the filter
     */
    public void setFilter(IChannelAdaptorFilter filter)
    {
        _filter = filter;
    }
    
    /**
     * Set carry state
     * @param carry the carry
     */
    public void setCarry(ICarryState carry)
    {
        Log.debug(logPrefix + "set carry " + carry);
        
        _carry = carry;
        // Registering here is what lets the carry report ready pull data through notifyEpoch.
        _carry.setListener(this);
    }

    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        return toStr;
    }
    
    /**
     * Called each transport loop cycle.
     * @param hints hints
     */
    public void handleInBound(int hints)
    {
        // hint 1: set pull pending
        if (hints == 1)
        {
            // hints is compared for equality, not tested as a bit mask, so a value such as 5
            // triggers neither branch. Forcing pending makes the next pull poll the carry even
            // without a notifyEpoch.
            _pullPending = true;
        }

        // hint 4: log statistics
        if (hints == 4)
        {
            _logStat();
        }
    }
    
    /**
     * Log adaptor stats.
     */
    private void _logStat()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(logPrefix);
        sb.append("push");
        sb.append(" e=").append(_epochsPushed);
        sb.append(" p=").append(_packetsPushed);
        sb.append(" pull");
        sb.append(" e=").append(_epochsPulled);
        sb.append(" p=").append(_packetsPulled);
            
        Log.info(sb.toString());
    }
    
    /**
     * Push messages to the carry.
     * @param list list of packets
     */
    public void push(PacketList list)
    {
        if (_carry == null)
        {
            _raiseError(logPrefix + "push on inactive");
        }
        else
        {
            try
            {
                // Packets leave the list as they are handled; after an early return or an
                // exception, the packets not yet shifted stay in the list.
                while (!list.empty())
                {
                    Packet u = list.shift();
                    EpochMessage msg = createMessage(u.payload);
                    
                    switch (msg.getType())
                    {
                        case 1:
                        case 2:
                            _epochsPushed++;
                            break;
                        case 3:
                            _packetsPushed++;
                            break;
                        default:
                            // An unknown type that the filter does not take ends the whole push
                            // after raising the error; a filtered message skips pushMessage and
                            // the verbose log through continue.
                            if (_filter == null || !_filter.processMessage(msg))
                            {
                                _raiseError(logPrefix + "unknown message " +
                                            "type " + msg.getType());
                                return;
                            }
                            /* message filtered, cycle */
                            continue;
                    }
                    // Epochs, deltas and packets all reach the carry in arrival order.
                    _carry.pushMessage(msg);
                    // Checking the level first avoids building the string for Log.verbose when
                    // that level is not active.
                    if (Log.isLevelActive(5))
                    {
                        Log.verbose(logPrefix + "recv " + msg);
                    }
                }
            }
            catch (Exception e)
            {
                // The packet that failed has already been shifted off, so it is dropped; later
                // packets stay in the list.
                _raiseError(logPrefix + "push: " + e);
            }
        }
    }
    
    /**
     * Create messages from data buffer.
     * @param buf  serialized data
     */
    public static EpochMessage createMessage(DataBuffer buf) throws Exception
    {
        EpochMessage msg;
        // This first byte picks the class; the rest of the buffer is left for deserialize, which
        // reads the identity that follows it.
        int msgType = buf.readByte();
        
        switch (msgType)
        {
            case 1:
                msg = new Epoch(0, 0);
                break;
            case 2:
                // Id 1 with reference 0 satisfies the constructor's rule that the reference is
                // below the id, whereas new EpochDelta(0, 0, 0) would throw; deserialize reads the
                // reference from the buffer and repeats the check.
                msg = new EpochDelta(1, 0, 0);
                break;
            case 3:
                msg = new EpochPacket(0, 0);
                break;
            default:
                // Other types are wrapped with the rest of the buffer undecoded and id and stream
                // 0, so push can offer them to the filter.
                return new EpochReserved(msgType, buf);
        }
        msg.deserialize(buf);
        return msg;
    }
    
    /**
     * Pull messages from the peers single carried stream.
     * @param list list of packets
     */
    public void pull(PacketList list)
    {
        // Without the flag the carry is not polled at all; notifyEpoch or hint 1 sets it.
        if (_pullPending)
        {
            if (_carry == null)
            {
                _raiseError(logPrefix + "inactive");
            }
            else
            {
                // Cleared before pulling, so a notifyEpoch raised during or after carry.pull sets
                // it again and raises a fresh notify instead of being lost.
                _pullPending = false;
                try
                {
                    Vector msgs;

                    msgs = _carry.pull();
                    if (msgs != null)
                    {
                        for (int i = 0; i < msgs.size(); i++)
                        {
                            EpochMessage msg = (EpochMessage)msgs.elementAt(i);
                            
                            // There is no default branch, so other message types are still
                            // serialized and sent but are not counted.
                            switch (msg.getType())
                            {
                                case 1:
                                case 2:
                                    _epochsPulled++;
                                    break;
                                case 3:
                                    _packetsPulled++;
                                    break;
                            }
                            DataBuffer oBuf = new DataBuffer();
                            msg.serialize(oBuf);
                            // Rewound after writing, so a reader of the packet starts at the type
                            // byte that serialize put at the front.
                            oBuf.rewind();
                            list.push(new Packet(oBuf));
                        }
                    }
                }
                catch (Exception e)
                {
                    // Messages after the failing one in that vector are dropped, and since the
                    // flag is already cleared the carry is not polled again until the next notify
                    // or hint 1.
                    _raiseError(logPrefix + "pull: " + e);
                }
            }
        }
    }
    
    /**
     * IEpochMessageListener implementation.
     */
    public void notifyEpoch()
    {
        // Only the change from not pending to pending raises a notify, so several notifications
        // before the next pull produce a single _raiseNotify call.
        if (!_pullPending)
        {
            _pullPending = true;
    
            // notify multicaster
            _raiseNotify();
        }
    }
}
