/*
 * Sends a heartbeat on a timer and turns incoming heartbeats into a clock-skew estimate. init
 * starts a timer, and each driveTimeout sends an empty epoch while holding the shared session
 * lock. handleEpoch takes a single-packet epoch, reads the peer's timestamp, and records that
 * peer's skew against local time by stream id. It then averages the skews of every stream heard
 * from and reports the average to the state listener. shutdown stops the timer.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.timeUtils.TimeProvider;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;

import java.io.DataInput;
import java.util.Date;
import java.util.Enumeration;

public class HeartbeatMgr extends BaseStateMgr implements ITimerDriver
{
    // interval between heartbeat epochs, in ms
    public static final int HEARTBEAT_PERIOD = 5000;

    /**
     * Latest skew per peer stream id, stored as Long values; the code here only adds or replaces
     * entries, so the average covers every stream seen since construction.
     */
    private IntKeyedHashtable _servers = new IntKeyedHashtable();
    private ISessionStateListener _stateListener = null;
    private TimerTask _timer = null;
    /**
     * Lock shared with the session and held around each timer-driven send.
     */
    private Object _sessionLock;


    public HeartbeatMgr(IEPSession session, ISessionStateListener listener, Object sessionLock)
    {
        super(996, 995, 2);
        setSession(session);
        _stateListener = listener;
        // The timer drives driveTimeout on a HEARTBEAT_PERIOD interval; it is created here but
        // started only in init and stopped in shutdown.
        _timer = new TimerTask(this, HEARTBEAT_PERIOD, false);

        _sessionLock = sessionLock;
    }


    public void shutdown()
    {
        // The timer is stopped first so that no further heartbeat is driven once shutdown begins.
        _timer.stop();
        super.shutdown();
    }


    public void init(int recvChuuNumber, int sendChuuNumber, int protocolVersion)
    {
        super.init(recvChuuNumber, sendChuuNumber, protocolVersion);

        // start sending heartbeats
        _timer.start();
    }


    public void handleEpoch(Epoch epoch)
    {
        IntegerSet epochSet = epoch.working;
        // Only a working set of exactly one packet is accepted; a null or larger set is logged and
        // dropped, and a null set is reported as size 0.
        if (epochSet == null || epochSet.size() != 1)
        {
            Log.warn("HeartbeatMgr: ignore Epoch of size " + ((epochSet == null) ? 0 : epochSet.size()));
        }
        else
        {
            // Get the peer stream id and strobe time.
            int streamId = epoch.getStreamId();
            // any() picks the set's single member, which is the packet number fetched for this
            // stream.
            EpochPacket packet = _session.getUserPeer().getPacket(
                _recvChuu, streamId, epochSet.any());

            if (packet == null || packet.payload == null)
            {
                Log.error("HeartbeatMgr: missing packet.");
            }
            else
            {
                // extract time from payload
                try
                {
                    // The payload carries the sender's clock as an eight-byte millisecond
                    // timestamp.
                    long time = packet.payload.readLong();
                    if (Log.isLevelActive(5))
                    {
                        Log.verbose("Strobe[" + streamId + "]=" + new Date(time));
                    }

                
                    // Calculate and store the skew from what we think it
                    // is. Positive skew means the other side is running
                    // ahead.
                    Long skew = new Long(time - TimeProvider.getTime());
                    // Example: the peer reports 10,000 while local time is 9,800, so the skew is
                    // +200 and replaces any earlier skew for this stream.
                    _servers.put(streamId, skew);

                    if (_stateListener != null)
                    {
                        // Find out the average skew from everyone, and
                        // notify the listener.
                        Enumeration skewList = _servers.elements();
                        long totalSkew = 0;
                        while (skewList.hasMoreElements())
                        {
                            long skewTime = ((Long)skewList.nextElement()).longValue();
                            totalSkew += skewTime;
                        }
                        // The size is at least one because of the put just above. Example: stored
                        // skews of +200 and -100 give 100 / 2 = 50; long division truncates toward
                        // zero, so a total of -3 over 2 gives -1.
                        _stateListener.handleTimeSkew(totalSkew / _servers.size());
                    }
                }
                catch(Exception e)
                {
                    // Parse failures, such as a payload shorter than eight bytes, are logged and
                    // the epoch is dropped; a skew is recorded only after the read succeeds.
                    Log.error("HeartbeatMgr: error parsing: " + e);
                }
            }
        }
    }


    protected void _handleElement(int scheme, DataInput input)
    {
        // shouldn't receive data element.
    }

    public void driveTimeout()
    {
        // send empty epoch
        try
        {
            // _send() runs under the session lock
            synchronized (_sessionLock)
            {
                // A null buffer sends an empty epoch as the heartbeat; failures are logged rather
                // than passed back to the timer.
                _send(null);
            }
        }
        catch (Exception e)
        {
            Log.error("HeartbeatMgr: error sending epoch: " + e);
        }
    }
}
