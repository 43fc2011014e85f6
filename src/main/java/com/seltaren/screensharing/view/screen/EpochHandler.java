package com.seltaren.screensharing.view.screen;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;
import com.seltaren.screensharing.common.display.SerializerDisplayRelated;
import com.seltaren.screensharing.common.display.messages.DisplayInfo;
import com.seltaren.screensharing.common.display.messages.DisplayMessage;

/**
 * A helper class to process epoch data and update the screen accordingly
 * 
 * 
 */
public class EpochHandler extends Thread {
    /**
     * Working set of the last handled epoch. Null makes the next epoch process its whole set.
     */
    private IntegerSet _lastWorkingSet = new IntegerSet();
    private IMChannel _channel = null;
    private Screen _screen = null;
    private long _sleepTime = 10;
    private MEpoch _latestEpoch = null;
    private boolean _newEpochAvailable = false;

    private boolean _stopped = false;

    /**
     * Constructor.
     */
    public EpochHandler() {
    }

    /**
     * Initialize the handler with a given channel and screen.
     * 
     * @param channel the channel to use to communicate with peers
     * @param screen the Screen object to update, based on information sent by other peers.
     */
    public void init(IMChannel channel, Screen screen) {
        _channel = channel;
        _screen = screen;
    }

    /**
     * Returns each stored epoch at most once, and null when nothing new has arrived.
     */
    private synchronized MEpoch _getLatestEpochAvailable() {
        if (!_newEpochAvailable) {
            return null;
        }
        _newEpochAvailable = false;
        return _latestEpoch;
    }

    /**
     * Only one pending epoch is kept. A newer call replaces one that run() has not taken yet, so
     * intermediate epochs are skipped.
     */
    private synchronized void _setLatestEpoch(MEpoch ep) {
        _newEpochAvailable = true;
        _latestEpoch = ep;
    }

    private void _checkInitialized() {
        if ((_channel == null) || (_screen == null)) {
            throw new RuntimeException("EpochHandler uninitialized");
        }
    }

    /**
     * Handle a given epoch and update the screen accordingly. Note that the handling
     * doesn't take effect immediately, but the packet will be queued. The epoch handling
     * will process the queued epochs periodically in a background thread.
     * 
     * @param ep the epoch to handle so that the screen is updated accordingly.
     */
    public void handleEpoch(MEpoch ep) {
        _checkInitialized();
        _setLatestEpoch(ep);
    }

    /**
     * Set the stop flag to stop the processing thread.
     */
    public void setStop() {
        _stopped = true;
    }

    /**
     * The main thread function that processes meta-data and updates meduia as necessary.
     */
    @Override
    public void run() {
        while (!_stopped) {
            try {
                // Polls every _sleepTime ms (10 by default); an interrupt ends the thread.
                Thread.sleep(_sleepTime);
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
            MEpoch ep = _getLatestEpochAvailable();
            if (ep != null) {
                _handleEpoch(ep);
            }
        }
    }

    private void _handleEpoch(MEpoch ep) {
        IntegerSet working = ep.working;
        if (working == null) {
            // An epoch without a working set clears the baseline, so the next epoch is treated as
            // entirely new.
            _lastWorkingSet = null;
        } else {
            IntegerSet diff =
                (_lastWorkingSet == null) ? working : working.difference(_lastWorkingSet);
            // The baseline is replaced before processing, so packets from an epoch that throws are
            // not retried.
            _lastWorkingSet = new IntegerSet(working, 0);
            // Nothing new arrived, so both the update and the commit are skipped.
            if (diff.size() == 0) {
                return;
            }

            try {
                // The smallest new id is handled first; _processPackets then warns about any
                // DisplayInfo it still meets.
                _processPacketWithSmallestId(ep, diff);
                _processPackets(ep, diff);
                _screen.commitUpdates();
            } catch (Exception e) {
                Log.error("An exception occurred during handleEpoch: " + e);
            }
        }
    }

    private void _processPackets(MEpoch ep, IntegerSet diff) {
        IntegerSet.Iterator it = diff.getIterator();
        while (it.hasNext()) {
            int packetId = it.next();
            MPacket pkt = _getPacket(ep, packetId);
            DisplayMessage msg = _screenUpdate(pkt.data);
            if (msg instanceof DisplayInfo) {
                // Should only process DisplayInfo messages first
                Log.warn("DisplayInfo should already have been processed." + msg);
            }
        }
    }

    private void _processPacketWithSmallestId(MEpoch ep, IntegerSet diff) {
        IntegerSet.Iterator it = diff.getIterator();
        // The caller guarantees diff is non-empty, so a real id always replaces -1.
        int smallestPktId = -1;
        while (it.hasNext()) {
            int packetId = it.next();
            if ((smallestPktId == -1) || (packetId < smallestPktId)) {
                smallestPktId = packetId;
            }
        }
        MPacket pkt = _getPacket(ep, smallestPktId);
        _screenUpdate(pkt.data);
        // Removed so that _processPackets does not apply this packet a second time.
        diff.remove(smallestPktId);
    }

    private MPacket _getPacket(MEpoch ep, int packetId) {
        return _channel.getPacket(ep, packetId);
    }

    private DisplayMessage _screenUpdate(DataBuffer buf) {
        DisplayMessage msg;
        try {
            msg = SerializerDisplayRelated.unserialize(buf);
            // A null message is skipped without touching the screen.
            if (msg == null) {
                return null;
            }
            _screen.update(msg);
            return msg;
        } catch (Exception ex) {
            // Any failure is rethrown unchecked. _handleEpoch catches and logs it, then skips
            // commitUpdates.
            throw new RuntimeException("_screen.update: " + ex);
        }
    }
}
