package com.seltaren.screensharing.host.capture;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;
import com.seltaren.screensharing.common.display.CaptureSourceDescription;
import com.seltaren.screensharing.common.display.SerializerDisplayRelated;

/**
 * A helper to send session / epoch related information to clients.
 * 
 */
public class PresenterMSessionHelper {

    /**
     * Ids of the most recently created display info and compression config packets. Later epochs
     * list these ids in their working set instead of resending unchanged data.
     */
    private int _compressionConfigPktId;
    private int _displayInfoPktId;
    private SerializerDisplayRelated _serializer = null;
    private IMChannel _ch = null;
    private CaptureSourceDescription _description = null;
    private Object _schedulerLock = null;
    /**
     * -1 makes the first sendScreenUpdate send the compression config, unless
     * sendDisplayAndCompressionInfo ran first or the source reports -1.
     */
    private int _lastQuality = -1;
    /**
     * Latest packet per tile, indexed [column][row]. It is reallocated empty whenever the grid
     * size changes.
     */
    private MPacket[][] _activePackets = null;
    private int _columns = 0;
    private int _rows = 0;

    public PresenterMSessionHelper(SerializerDisplayRelated serializer, Object schedulerLock) {
        this._serializer = serializer;
        this._schedulerLock = schedulerLock;
    }

    public void setChannel(IMChannel ch) {
        this._ch = ch;
    }

    /**
     * Send display information (resolution, etc) and compression config info (quality and
     * type of compression used).
     * 
     * @param source the capture source meta-data about the current screen display.
     * @throws Exception if there is problem sending these messages.
     */
    public void sendDisplayAndCompressionInfo(ICaptureSource source) throws Exception {
        Log.debug("Sending display info and compression config");
        _description = source.getDescription();
        _lastQuality = source.getQuality();
        // Holding the scheduler lock keeps epoch creation and its sends together, with respect to
        // other code that uses the same lock.
        synchronized (this._schedulerLock) {
            // Init epoch and send the packets
            MEpoch epoch = _ch.createEpoch();

            // First add the display info packet
            DataBuffer displayInfo = _serializer.serializeDisplayInfo(_description);
            MPacket displayInfoPkt = _ch.createPacket(epoch, displayInfo);

            // Then compression config packet
            DataBuffer compressionInfo = _serializer.serializeCompressionConfig(source);
            MPacket compressionInfoPkt = _ch.createPacket(epoch, compressionInfo);

            // The epoch is sent before its packets. A packet that failed to be created is skipped,
            // and its stored id keeps its old value.
            _ch.sendEpoch(epoch);
            if (displayInfoPkt != null) {
                this._displayInfoPktId = displayInfoPkt.id;
                _ch.sendPacket(displayInfoPkt);
            }
            if (compressionInfoPkt != null) {
                this._compressionConfigPktId = compressionInfoPkt.id;
                _ch.sendPacket(compressionInfoPkt);
            }
        }
    }

    /**
     * Send a screen update message to clientst based on the current contents stored in the
     * capture source. A screen update message consists of updates of display-related
     * information (e.g., resolution) as necessary, compression-related information, and
     * tile-related information.
     * 
     * @param source the capture source that contains the current screen contents.
     * @throws Exception if there is any problem sending the screen update message.
     */
    public void sendScreenUpdate(ICaptureSource source) throws Exception {
        // Does nothing until setChannel has provided a channel.
        if (_ch == null) {
            return;
        }
        synchronized (this._schedulerLock) {
            MEpoch epoch = _ch.createEpoch();
            // The working set lists every packet id the client needs for the current screen,
            // whether created in this epoch or an earlier one.
            if (epoch.working == null) {
                epoch.working = new IntegerSet();
            }

            // Display info packet
            MPacket displayInfoPkt = null;
            DataBuffer displayInfo;
            // An unchanged description reuses the earlier packet id. A null description, meaning
            // nothing was sent before, always builds a new packet.
            if ((_description != null)
                && (_description.equals(source.getDescription()))) {
                epoch.working.add(this._displayInfoPktId);
            } else {
                Log.debug("Sending screen update includes display info");
                displayInfo = _serializer.serializeDisplayInfo(source.getDescription());
                displayInfoPkt = _ch.createPacket(epoch, displayInfo);
                _description = source.getDescription();
                this._displayInfoPktId = displayInfoPkt.id;
            }

            // Compression info packet
            MPacket compressionInfoPkt = null;
            DataBuffer compressionInfo;
            // The compression config is rebuilt only when the quality changes.
            if (_lastQuality != source.getQuality()) {
                _lastQuality = source.getQuality();
                compressionInfo = _serializer.serializeCompressionConfig(source);
                compressionInfoPkt = _ch.createPacket(epoch, compressionInfo);
                this._compressionConfigPktId = compressionInfoPkt.id;
            } else {
                epoch.working.add(this._compressionConfigPktId);
            }

            // Tile info packets
            if ((_activePackets == null)
                || (_columns != source.getColumnsCount())
                || (_rows != source.getRowsCount())) {
                // On the first run or after a grid size change, old tile packets no longer map to
                // positions, so all of them are dropped.
                _columns = source.getColumnsCount();
                _rows = source.getRowsCount();
                _activePackets = new MPacket[_columns][_rows];
            }

            MPacket[] tilePackets = new MPacket[source.getNumCompressedTiles()];
            for (int i = 0; i < tilePackets.length; ++i) {
                ICaptureSource.CompressedTile tile = source.getTile(i);
                // Column and row are cast to byte, keeping only their low 8 bits.
                DataBuffer tileDB = _serializer.serializeTile(
                                                              tile._data,
                                                              (byte)tile._column,
                                                              (byte)tile._row, 4);
                tilePackets[i] = _ch.createPacket(epoch, tileDB);
                // Overwrites the earlier packet for the same cell, so only the newest tile per
                // cell stays in the working set.
                _activePackets[tile._column][tile._row] = tilePackets[i];
                if (tilePackets[i] == null) {
                    throw new Exception("IMChannel::createPacket failed");
                }
            }

            // Every cell's latest packet joins the working set, including packets sent in earlier
            // epochs, so the set describes the whole screen. EpochHandler processes only the ids
            // that are new since its previous set.
            for (int c = 0; c < _columns; c++) {
                for (int r = 0; r < _rows; r++) {
                    if (_activePackets[c][r] != null) {
                        epoch.working.add(_activePackets[c][r].id);
                    }
                }
            }

            _ch.sendEpoch(epoch);

            if (displayInfoPkt != null) {
                _ch.sendPacket(displayInfoPkt);
            }

            if (compressionInfoPkt != null) {
                _ch.sendPacket(compressionInfoPkt);
            }

            // Only tiles created in this epoch are sent; older ones are referenced by id alone.
            for (MPacket tilePacket : tilePackets) {
                _ch.sendPacket(tilePacket);
            }
        }
    }
}
