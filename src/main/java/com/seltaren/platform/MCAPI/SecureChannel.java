/*
 * Applies end-to-end security through a shared packet security processor. Outgoing epochs and
 * packets are protected before sending, incoming epochs are verified when converted, and packets
 * are processed on first read. Channel types 2 and 3 map to slot types 0 and 1 and may skip epoch
 * verification.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.MCAPI.E2ESec.IPacketSecurityProcessor;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.transportLayer.ChannelUUId;

public class SecureChannel extends MChannel
{
    /**
     * Stays -1 for types other than 2 and 3; it is passed to the processor with each packet.
     */
    private int _slotType;
    private boolean _validateEpoch;
    private IPacketSecurityProcessor _psp;
    
    public SecureChannel(final int type, final ChannelUUId channelUUId, final IPacketSecurityProcessor psp, final Object lock) {
        super(type, channelUUId, lock);
        this._slotType = -1;
        this._validateEpoch = true;
        this._psp = psp;
        switch (type) {
            case 2: {
                this._slotType = 0;
                this._validateEpoch = false;
                break;
            }
            case 3: {
                this._slotType = 1;
                this._validateEpoch = false;
                break;
            }
        }
    }
    
    @Override
    public MPacket getPacket(final MEpoch mEpoch, final int pktNo) {
        MPacket mPacket = null;
        final EpochPacket packet = mEpoch.getPacket(pktNo);
        if (packet != null) {
            // 256 marks a packet as already processed, so reading it again does not run the
            // processor twice.
            if (packet.spi != 256) {
                this._psp.processPacket(packet, this._slotType);
            }
            packet.spi = 256;
            mPacket = new MPacket(packet);
        }
        return mPacket;
    }
    
    @Override
    public boolean sendEpoch(final MEpoch mEpoch) {
        final int createEpochId = this._createEpochId();
        // A negative id means none could be allocated, so nothing is protected or sent.
        if (createEpochId < 0) {
            return false;
        }
        final Epoch epoch = mEpoch.toEpoch(createEpochId);
        this._psp.protectEpoch(this._chuu, epoch);
        return this._sendEpoch(epoch);
    }
    
    @Override
    public boolean sendPacket(final MPacket mPacket) {
        final EpochPacket epochPacket = mPacket.toEpochPacket();
        this._psp.protectPacket(this._chuu.number, epochPacket, this._slotType);
        return this._sendPacket(epochPacket);
    }
    
    @Override
    protected MEpoch _convertEpoch(final Epoch epoch) {
        MEpoch mEpoch = null;
        // Types 2 and 3 accept an epoch unverified only when its security field is zero. Every
        // other epoch must pass the processor, or null is returned.
        if ((!this._validateEpoch && epoch.security == 0L) || this._psp.processEpoch(this._chuu, epoch)) {
            mEpoch = new MEpoch(epoch);
        }
        else {
            Log.error("Epoch check-sum mismatch on " + this._chuu);
        }
        return mEpoch;
    }
}
