/*
 * Keeps a database of security associations keyed by SPI and gives channels their crypto objects.
 * One special channel gets its own epoch and packet SAs, while all others share the default pair.
 * Every channel it creates is a SecureChannel sharing one packet security processor that looks SAs
 * up here. SPI 0 is preinstalled as the null SA with no encryption or integrity. A missing SPI is
 * reported to the listener so it can create the SA before the lookup is retried.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.platform.MCAPI.E2ESec.ChannelCryptos;
import com.seltaren.platform.MCAPI.E2ESec.IE2ECrypto;
import com.seltaren.platform.MCAPI.E2ESec.ISecurityAssociationManager;
import com.seltaren.platform.MCAPI.E2ESec.PacketSecurityProcessor;
import com.seltaren.platform.MCAPI.E2ESec.SecurityAssociation;
import com.seltaren.platform.MCAPI.E2ESec.SecurityPolicy;
import com.seltaren.platform.transportLayer.ChannelUUId;

public class SecureSession extends MSession implements ISecureSession, ISecurityAssociationManager
{
    /**
     * Maps SPI to SecurityAssociation; createSA replaces any entry with the same SPI.
     */
    private IntKeyedHashtable _sadb;
    private ChannelCryptos _defaultCryptos;
    private int _specialChannel;
    private ChannelCryptos _specialCryptos;
    private ISecureSessionListener _secEvtListener;
    private PacketSecurityProcessor _psp;
    
    public SecureSession() {
        this._sadb = new IntKeyedHashtable();
        this._defaultCryptos = new ChannelCryptos();
        this._specialChannel = 0;
        this._specialCryptos = new ChannelCryptos();
        this._secEvtListener = null;
        this._psp = new PacketSecurityProcessor(this);
        this._sadb.put(0, new SecurityAssociation(SecurityPolicy.eCryptoNone, null, SecurityPolicy.eIntegrityNone, null));
    }
    
    protected MChannel _createChannel(final int type, final ChannelUUId channelUUId) {
        return new SecureChannel(type, channelUUId, this._psp, this._sessionLock);
    }
    
    public void setSecurityListener(final ISecureSessionListener secEvtListener) {
        synchronized (this._sessionLock) {
            this._secEvtListener = secEvtListener;
        }
    }
    
    public void setDefaultSAs(final int epochSpi, final int packetSpi) {
        if (epochSpi == 0 || packetSpi == 0) {
            Log.warn("SecureSession: Setting NULL SA as default -- this by-passes E2Esec.");
        }
        synchronized (this._sessionLock) {
            this._defaultCryptos.epochSpi = epochSpi;
            // A lookup gives null when the SPI has no SA yet; createSA later offers each new SA to
            // both crypto sets.
            this._defaultCryptos.epochCrypto = (IE2ECrypto)this._sadb.get(epochSpi);
            this._defaultCryptos.packetSpi = packetSpi;
            this._defaultCryptos.packetCrypto = (IE2ECrypto)this._sadb.get(packetSpi);
        }
    }
    
    public void setSpecialSAs(final int specialChannel, final int epochSpi, final int packetSpi) {
        // The special channel can be set once; a second call throws.
        if (this._specialChannel != 0) {
            throw new IllegalStateException("SA already set for special channel");
        }
        synchronized (this._sessionLock) {
            this._specialChannel = specialChannel;
            this._specialCryptos.epochSpi = epochSpi;
            this._specialCryptos.epochCrypto = (IE2ECrypto)this._sadb.get(epochSpi);
            this._specialCryptos.packetSpi = packetSpi;
            this._specialCryptos.packetCrypto = (IE2ECrypto)this._sadb.get(packetSpi);
        }
    }
    
    public void createSA(final int spi, final SecurityPolicy encPolicy, final DataBuffer encKey, final SecurityPolicy intPolicy, final DataBuffer intKey) {
        // SPI 0 is kept for the null SA installed by the constructor.
        if (spi == 0) {
            throw new IllegalArgumentException("null SA is reserved");
        }
        final SecurityAssociation value = new SecurityAssociation(encPolicy, encKey, intPolicy, intKey);
        synchronized (this._sessionLock) {
            this._sadb.put(spi, value);
            // Offered to both crypto sets through update, so sets already naming this SPI can pick
            // it up.
            this._defaultCryptos.update(spi, value);
            this._specialCryptos.update(spi, value);
        }
    }
    
    /**
     * Asks the listener to create a missing SA, then looks it up again. Returns null when no
     * listener is set or the listener creates nothing. The listener runs while the session lock is
     * held.
     */
    public IE2ECrypto getCrypto(final int spi) {
        synchronized (this._sessionLock) {
            if (this._sadb.get(spi) == null) {
                if (this._secEvtListener == null) {
                    return null;
                }
                this._secEvtListener.handleMissingKeySet(this, spi);
            }
            return (IE2ECrypto)this._sadb.get(spi);
        }
    }
    
    /**
     * Returns the shared crypto objects themselves, without taking the session lock.
     */
    public ChannelCryptos getChannelCryptos(final int channelId) {
        return (channelId == this._specialChannel) ? this._specialCryptos : this._defaultCryptos;
    }
}
