/*
 * Builds packets for a screen-sharing channel from a display description and a grid of tiles, and
 * sends them together under one epoch. start() must run first: it activates channel 15 on the
 * session and subscribes a listener that sets the enabled flag and wakes threads waiting on this
 * object's monitor. setScreenSize() then sizes the packet grid and builds the display-info packet.
 * Each updateTile() replaces one grid cell's packet. sendUpdate() announces an epoch listing the
 * display packet and every stored tile, then sends their packets. dispose() sends a fresh epoch,
 * unsubscribes and clears all state.
 */
package com.pelvaro.commoncomponents.screencapture;

import com.pelvaro.commoncomponents.utils.Log;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

public class ScreenDeliverer
{

	/**
	 * Same value as the literal channel id that start() passes to activate.
	 */
	public final static int CH_SCREENSHARING = 15;
	/**
	 * Same value that getWaitTime() returns.
	 */
	public final static int WAIT_TIME = 5000;
	
	
    /**
     * Indexed [row][column] and sized by setScreenSize; null before that and after dispose, and a
     * null cell means no tile has arrived for that position.
     */
    private MPacket[][] _pkts;
    private IMChannel _presentingChannel;
    /**
     * Written under this object's monitor by the channel-enable callback, which also calls
     * notifyAll so threads waiting on this object can re-check it.
     */
    private boolean _channelEnabled;
    /**
     * Its id always leads the working set of each epoch that sendUpdate sends.
     */
    private MPacket _displayInfoPkt;
    private IMSession _session;

    public ScreenDeliverer(IMSession session)
    {
        _presentingChannel = null;
        _channelEnabled = false;
        _session = null;
        if(session == null)
            throw new IllegalArgumentException("session argument is null.");
        else
            _session = session;
    }

    public synchronized boolean isChannelEnabled()
    {
        return _channelEnabled;
    }

    /**
     * Replaces the whole grid, so every earlier tile packet is dropped; e.g. 4 rows by 6 columns
     * gives 24 empty cells. It needs the channel from start(); on failure the error is logged and
     * the previous display packet stays.
     */
    public synchronized void setScreenSize(DisplayInfo displayInfo)
    {
        int i[] = new int[2];
        i[0] = displayInfo.getRowCount();
        i[1] = displayInfo.getColumnCount();
        _pkts = new MPacket[i[0]][i[1]];
        try
        {
            _displayInfoPkt = _presentingChannel.createPacket(_presentingChannel.createEpoch(), displayInfo.serialize());
        }
        catch(Exception e)
        {
            Log.error((new StringBuilder()).append("ScreenDeliverer.sendUpdate() Unable to serialize display packet").append(e).toString());
        }
    }

    public void updateTile(Tile tile)
    {
        try
        {
            // With 4 rows, row 4 is logged and ignored, and the same holds for columns within the
            // row.
            if(_pkts.length <= tile.getRow())
            {
                Log.error((new StringBuilder()).append("ScreenDelivery.updateTile() row out of bounds ").append(tile.getRow()).append(" >= ").append(_pkts.length).toString());
                return;
            }
            if(_pkts[tile.getRow()].length <= tile.getColumn())
            {
                Log.error((new StringBuilder()).append("ScreenDelivery.updateTile() col out of bounds ").append(tile.getColumn()).append(" >= ").append(_pkts[tile.getRow()].length).toString());
                return;
            }
            // A later tile at the same cell replaces the earlier packet, so only the newest one is
            // kept.
            _pkts[tile.getRow()][tile.getColumn()] = _presentingChannel.createPacket(_presentingChannel.createEpoch(), tile.serialize());
        } catch(Exception e)
        {
        	Log.error((new StringBuilder()).append("ScreenDelivery.updateTile() - Unable to serialize tile(").append(tile.getRow()).append(",").append(tile.getColumn()).append(")").append(e).toString());
        }
    }

    /**
     * Does nothing until start() has produced a channel and setScreenSize() has built the grid.
     */
    public synchronized void sendUpdate()
    {
        if(_presentingChannel != null && _pkts != null)
        {
            MEpoch screenEpoch = _presentingChannel.createEpoch();
            if(_displayInfoPkt != null)
            {
                // The working set starts with the display packet id and gains every non-null tile
                // id, so the epoch describes the whole current screen.
                screenEpoch.working = new IntegerSet(new int[] {
                    _displayInfoPkt.id
                });
                for(int i = 0; i < _pkts.length; i++)
                    for(int j = 0; j < _pkts[0].length; j++)
                        if(_pkts[i][j] != null)
                            screenEpoch.working.add(_pkts[i][j].id);

                // The epoch goes out before any of the packets it lists.
                _presentingChannel.sendEpoch(screenEpoch);
                // A packet is sent only while its data still reports bytes available, but its id
                // stays in the working set either way.
                if(_displayInfoPkt.data.available() > 0)
                    _presentingChannel.sendPacket(_displayInfoPkt);
                for(int i = 0; i < _pkts.length; i++)
                {
                    for(int j = 0; j < _pkts[0].length; j++)
                    {
                        if(_pkts[i][j] != null && _pkts[i][j].data.available() > 0)
                            _presentingChannel.sendPacket(_pkts[i][j]);
                    }

                }

            } else
            {
                Log.error("Display Info is not set yet");
            }
        }
    }

    public void start()
    {
        // A null result means no channel; it is logged below and every later call that uses the
        // channel is skipped.
        _presentingChannel = _session.activate(15, 1);
        if(_presentingChannel != null)
        {
            Log.debug("ScreenCapture: subscribing to presenter channel");
            _presentingChannel.subscribe(new IChannelListener() {

                @Override
                public void handleChannelEnable(IMChannel chan)
                {
                    // notifyAll must be called while holding this monitor, and sharing the lock
                    // with isChannelEnabled makes the new flag value visible to it.
                    synchronized(ScreenDeliverer.this)
                    {
                        _channelEnabled = true;
                        ScreenDeliverer.this.notifyAll();
                    }
                    Log.info("ScreenCapturer::IChannelListener -> handleChannelEnable() called");
                }

				@Override
				public void handleEpoch(IMChannel chan, MEpoch epoch)
				{
				}
                
            });
            return;
        } else
        {
            Log.error("ScreenCapture: Could not create our presenter channel", new Exception());
            return;
        }
    }

    public void dispose()
    {
        if(_presentingChannel != null)
        {
            // Sends a new epoch before unsubscribing; afterwards start() and setScreenSize() are
            // needed again before sendUpdate sends anything.
            MEpoch epoch = _presentingChannel.createEpoch();
            _presentingChannel.sendEpoch(epoch);
            _presentingChannel.unsubscribe();
            _presentingChannel = null;
        }
        _pkts = null;
        _displayInfoPkt = null;
        _channelEnabled = false;
    }

    protected MPacket[][] getPackets()
    {
        return _pkts;
    }

    protected MPacket getDisplayInfoPacket()
    {
        return _displayInfoPkt;
    }

    /**
     * Always returns false.
     */
    public boolean forceStop()
    {
        return false;
    }

    /**
     * Equal to WAIT_TIME.
     */
    public int getWaitTime()
    {
        return 5000;
    }


}
