/*
 * Adds key setup to a secure session by deriving SAs from a key generator built from a secret, a
 * phrase and an optional nonce. With a nonce (static mode) keys are usable at once. Without one
 * (dynamic mode) a salt must first be shared over a dedicated salt channel. That channel is
 * anchored at the first organizer, who generates, signs and publishes a random salt. The others
 * extract and validate it from incoming epochs. The joined report is held back until keys are
 * ready, and SAs for unknown SPIs are derived on demand through the listener callback.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.crypto.SecureRandom;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.TextUtil;
import com.seltaren.platform.MCAPI.E2ESec.KeyGenerator;
import com.seltaren.platform.MCAPI.E2ESec.SecurityPolicy;
import com.seltaren.platform.transportLayer.ChannelUUId;

public class SaltedSecureSession extends SecureSession implements ISecureSessionListener, IChannelListener
{
    /**
     * Set once keys can be derived: at configure in static mode, or after the salt is generated or
     * validated in dynamic mode. It gates default SA setup and the joined report.
     */
    private boolean _ready;
    /**
     * Zero means unassigned; handleGroupState fills both SPIs from the participant id while they
     * are still below 1.
     */
    private int _epochSpi;
    private int _packetSpi;
    /**
     * True when configured without a nonce, so keys wait for a salt shared over the salt channel.
     */
    private boolean _dynamic;
    /**
     * Channel number reserved for the salt exchange; zero means not set, and setSaltChannel
     * accepts a value only once.
     */
    private int _saltChannelNum;
    private IMChannel _saltChannel;
    private ISaltHandler _handler;
    /**
     * Salt and signature last extracted from the salt channel; configure validates at once only if
     * a salt is already stored here.
     */
    private DataBuffer _salt;
    private DataBuffer _signature;
    private KeyGenerator _keyGenerator;
    public static final int saltLength = 16;
    
    public SaltedSecureSession() {
        this._ready = false;
        this._epochSpi = 0;
        this._packetSpi = 0;
        this._dynamic = false;
        this._saltChannelNum = 0;
        this._saltChannel = null;
        this._handler = new SaltHandler();
        this._salt = new DataBuffer();
        this._signature = new DataBuffer();
        this._keyGenerator = null;
        this.setSecurityListener(this);
    }
    
    public void setSaltHandler(final ISaltHandler handler) {
        this._handler = handler;
    }
    
    public void setSaltChannel(final int saltChannelNum) {
        if (this._saltChannelNum != 0) {
            Log.error("Salt channel already set as " + this._saltChannelNum);
            return;
        }
        this._saltChannelNum = saltChannelNum;
        // Salt channel traffic uses SPI 0, the null SA, for both epochs and packets, so the salt
        // can be read before any keys exist.
        this.setSpecialSAs(saltChannelNum, 0, 0);
    }
    
    public void setDefaultSpi(final int epochSpi, final int packetSpi) {
        this._epochSpi = epochSpi;
        this._packetSpi = packetSpi;
        this._setDefaultSpi();
    }
    
    private void _setDefaultSpi() {
        // Runs only when ready and both SPIs are positive; otherwise it does nothing and later
        // calls retry. For example, participant id 5 with no SPIs set gets 0x85 and 0xC5 from
        // handleGroupState, and once ready both SAs are created and made default.
        if (this._ready && this._epochSpi >= 1 && this._packetSpi >= 1) {
            Log.debug("Setting default SPI " + this._epochSpi + ", " + this._packetSpi);
            this._injectKeySet(this._epochSpi);
            this._injectKeySet(this._packetSpi);
            this.setDefaultSAs(this._epochSpi, this._packetSpi);
        }
    }
    
    /**
     * Returns false in dynamic mode when no salt is stored yet or the stored salt fails
     * validation. A repeated call only logs an error and returns true.
     */
    public boolean configure(final DataBuffer secret, final String phrase, final DataBuffer myNonce) {
        boolean b = true;
        if (this._ready) {
            Log.error("Already initialized.");
        }
        else {
            this._keyGenerator = new KeyGenerator(secret, phrase, myNonce);
            this._dynamic = (myNonce == null);
            // Static mode, with a nonce, is ready at once; dynamic mode stays not ready until a
            // salt validates.
            if (!(this._ready = !this._dynamic)) {
                if (this._salt.getLength() <= 0 || !this._updateSalt()) {
                    b = false;
                }
            }
            else {
                Log.info("E2Esec ready in static mode.");
                this._setDefaultSpi();
            }
        }
        return b;
    }
    
    /**
     * A null result from the key generator means the salt did not match its signature, and an
     * E2EsecFailed event is dispatched. On success the default SAs are installed and the join is
     * reported through the parent, bypassing the ready check in the override.
     */
    private boolean _updateSalt() {
        boolean b = false;
        this._ready = (this._keyGenerator.updateSalt(this._salt, this._signature) != null);
        if (!this._ready) {
            Log.error("E2Esec validation failed.");
            this._dispatch(new MSessionEvent(this, "E2EsecFailed"));
        }
        else {
            Log.info("E2Esec validation succeeded.");
            this._setDefaultSpi();
            super._reportJoined();
            b = true;
        }
        return b;
    }
    
    @Override
    public void handleGroupState(final int groupState, final IntegerSet set) {
        // The low six bits of the participant id give each participant its own SPI pair, with 0x80
        // marking epoch SPIs and 0xC0 packet SPIs. For example, id 70 gives 6, so the SPIs are
        // 0x86 and 0xC6.
        final int n = this.getParticipantId() & 0x3F;
        if (this._epochSpi < 1) {
            this._epochSpi = (0x80 | n);
        }
        if (this._packetSpi < 1) {
            this._packetSpi = (0xC0 | n);
        }
        super.handleGroupState(groupState, set);
        final int firstOrganizer = this.getFirstOrganizer();
        // Subscribes once, only in dynamic mode and after an organizer is known. Only the first
        // organizer supplies the participant ACL, since it publishes the salt.
        if (this._dynamic && firstOrganizer != 0 && this._saltChannel == null) {
            final boolean init = firstOrganizer == this.getParticipantId();
            Log.info("E2Esec: init=" + init);
            this._saltChannel = this._subscribe(new ChannelUUId(firstOrganizer, this._saltChannelNum), 1, init ? this.participantACL : null, null);
            this._saltChannel.subscribe(this);
        }
    }
    
    @Override
    protected void _reportJoined() {
        if (this._ready) {
            super._reportJoined();
        }
    }
    
    /**
     * Reached from getCrypto when an SPI has no SA; derives that SPI's keys on demand.
     */
    public void handleMissingKeySet(final ISecureSession session, final int keyset) {
        if (this._keyGenerator == null) {
            Log.error("Unable to generate E2ESec keys: uninitialized.");
        }
        else {
            Log.debug("Injecting E2Esec key " + keyset);
            this._injectKeySet(keyset);
        }
    }
    
    private void _injectKeySet(final int spi) {
        // Each SPI gets AES-128-CTR encryption and HMAC-SHA1 integrity, with both keys derived for
        // that SPI by the key generator.
        this.createSA(spi, SecurityPolicy.eCryptoAES128_CTR, this._keyGenerator.getEncryptionKey(spi), SecurityPolicy.eIntegrityHMAC_SHA1, this._keyGenerator.getIntegrityKey(spi));
    }
    
    public void handleChannelEnable(final IMChannel channel) {
        // Only the channel's anchor generates a fresh 16-byte random salt, signs it, becomes ready
        // and publishes both; other participants wait for handleEpoch.
        if (channel.getAnchor() == this.getParticipantId()) {
            Log.debug("Generating salt");
            final byte[] seed = new SecureRandom().generateSeed(saltLength);
            final DataBuffer salt = new DataBuffer();
            salt.importBuffer(seed, 0, saltLength);
            final DataBuffer signature = this._keyGenerator.updateSalt(salt, null);
            this._ready = true;
            this._setDefaultSpi();
            Log.debug("Publishing salt");
            channel.sendData(this._handler.format(salt, signature));
            super._reportJoined();
        }
    }
    
    /**
     * Parses salt and signature from one packet of the epoch into the stored buffers, then
     * validates them. A malformed packet is logged as hex and no validation is attempted.
     */
    public void handleEpoch(final IMChannel channel, final MEpoch epoch) {
        final DataBuffer data = channel.getPacket(epoch, epoch.working.any()).data;
        if (this._handler.extract(data, this._salt, this._signature)) {
            this._updateSalt();
        }
        else {
            Log.error("E2Esec failed to parse salt packet " + TextUtil.toHex(data));
        }
    }
    
    /**
     * Default wire format: a leading zero short, then a UTF string of a container holding the
     * base64 salt, the base64 signature and a version number.
     */
    public static class SaltHandler implements ISaltHandler
    {
        /**
         * extract rejects packets whose Version differs from this value.
         */
        public static final int version = 2;
        
        public DataBuffer format(final DataBuffer salt, final DataBuffer signature) {
            final DataBuffer packet = new DataBuffer();
            try {
                packet.writeShort(0);
                final ECContainer ecContainer = new ECContainer();
                ecContainer.setBase64("Salt", salt.toBase64());
                ecContainer.setBase64("Signature", signature.toBase64());
                ecContainer.setInt("Version", version);
                packet.writeUTF(ecContainer.toString());
            }
            catch (Exception ex) {
                Log.error("Error formatting salt packet: " + ex);
            }
            // Rewinds so the packet reads from its start; after a formatting error the partly
            // written packet is still returned.
            packet.rewind();
            return packet;
        }
        
        /**
         * The leading short is skipped unchecked. Returns true only when the version matches and
         * both values are present and non-empty; any exception is logged and counts as failure.
         */
        public boolean extract(final DataBuffer packet, final DataBuffer salt, final DataBuffer signature) {
            boolean b = false;
            try {
                packet.readShort();
                final ECContainer ecContainer = new ECContainer(packet.readUTF());
                if (ecContainer.getInt("Version") == version && this._getBase64Val(ecContainer, "Salt", salt) && this._getBase64Val(ecContainer, "Signature", signature)) {
                    b = true;
                }
            }
            catch (Exception ex) {
                Log.error("Error parsing salt packet: " + ex);
            }
            return b;
        }
        
        /**
         * Clears the target first, so a missing or empty value leaves it empty; on success the
         * decoded bytes are appended and the buffer is rewound for reading.
         */
        private boolean _getBase64Val(final ECContainer ecContainer, final String key, final DataBuffer dataBuffer) {
            boolean b = false;
            dataBuffer.setLength(0);
            final String base64 = ecContainer.getBase64(key);
            if (base64 != null && base64.length() != 0) {
                dataBuffer.append(DataBuffer.fromBase64(base64));
                dataBuffer.rewind();
                b = true;
            }
            return b;
        }
    }
    
    /**
     * Lets setSaltHandler swap the salt packet encoding; extract must read back what format
     * writes.
     */
    public interface ISaltHandler
    {
        DataBuffer format(final DataBuffer salt, final DataBuffer signature);
        
        boolean extract(final DataBuffer packet, final DataBuffer salt, final DataBuffer signature);
    }
}
