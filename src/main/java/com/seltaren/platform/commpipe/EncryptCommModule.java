/*
 * Encrypts packets on the way down the chain and decrypts and verifies them on the way up. Before
 * encryption, a protector writes check bytes into extra space appended to each packet. After
 * decryption it checks them, and the extra bytes are removed before the data reaches the caller.
 * The key comes from an MD5 digest of the key id and salt, and the algorithm text only selects the
 * protector.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.crypto.CipherAESCTRNoPadding;
import com.seltaren.foundation.crypto.IDecryptor;
import com.seltaren.foundation.crypto.IEncryptor;
import com.seltaren.foundation.crypto.LegacyMD5;
import com.seltaren.platform.commpipe.exception.CommPipeEncryptionException;

import java.io.IOException;

public final class EncryptCommModule extends CommModule {

    private IEncryptor _encryptor;
    private IDecryptor _decryptor;

    private PacketProtector _protector = null;
    private Packet _encryptedPacket = null;
    
    public EncryptCommModule(CommModule next, String keyId, String salt,
            String transformType) {
        super(next);
        // The key is the first 16 bytes of the MD5 digest of "keyId:salt".
        String seed = keyId+":"+salt;
        byte[] md5 = (new LegacyMD5()).digest(seed);
        byte[] actualKey = new byte[16];
        System.arraycopy(md5, 0, actualKey, 0, actualKey.length);
        // Separate cipher objects with the same key serve the two directions.
        _encryptor = new CipherAESCTRNoPadding(actualKey, null);
        _decryptor = new CipherAESCTRNoPadding(actualKey, null);
        
        // Either prefix uses the same cipher class; the prefix only picks the protector, and any
        // other prefix aborts construction with an Error.
        if (transformType.startsWith("AES/CFB")) {
            _protector = new SequenceProtector();
        } else if (transformType.startsWith("AES/CTR")) {
            _protector = new HashProtector();
        } else {
            throw new Error("Unknown algorithm descriptor "
                            + transformType
                            + ": cannot determine protection");
        }
    }

    public CommModule cloneModuleChain() {
        throw new RuntimeException("Not implemented yet");
    }

    public void readPacket(Packet packet, Deadline deadline)
            throws IOException {
        Log.verbose("EncryptCommModule.readPacket() packet size is "
                + packet.getLength());

        // The receive buffer is kept between reads and replaced only when the caller's packet
        // length plus the protector's bytes changes; that sum sets the largest ciphertext the next
        // module can fill.
        if ((_encryptedPacket == null) || (_encryptedPacket.getData().length != (packet.getLength() + _protector.getBytesNeeded()))) {
            _encryptedPacket = new Packet(new byte[packet.getLength() + _protector.getBytesNeeded()]);
        }
        _encryptedPacket.reset(_encryptedPacket.getData());
        Packet encryptedPacket = _encryptedPacket;

        _next.readPacket(encryptedPacket, deadline);

        // Decrypts in place, then verifies before any byte reaches the caller's packet.
        _decryptor.decrypt(encryptedPacket.getData(),
                           encryptedPacket.getLength(),
                           encryptedPacket.getOffset());
        if (!_protector.check(encryptedPacket.getData(),
                              encryptedPacket.getOffset(),
                              encryptedPacket.getLength())) {
            throw new CommPipeEncryptionException(
                    "Decrypted packet does not pass check; it may have been modified");
        }
        // The protector's trailing bytes are dropped; with a 4-byte protector, a 104-byte
        // ciphertext yields 100 bytes.
        int unencryptedLength = encryptedPacket.getLength()
                - _protector.getBytesNeeded();
        System
                .arraycopy(encryptedPacket.getData(), encryptedPacket
                        .getOffset(), packet.getData(), packet.getOffset(),
                        unencryptedLength);
        packet.setLength(unencryptedLength);
    }

    public void writePacket(Packet packet, Deadline deadline)
            throws IOException {
        Log.verbose("EncryptCommModule.writePacket() packet size is "
                + packet.getLength());
        // A new buffer for each write leaves the caller's packet untouched.
        Packet encryptedPacket = new Packet(
                    new byte[packet.getLength() + _protector.getBytesNeeded()]);

        System.arraycopy(packet.getData(), packet.getOffset(), encryptedPacket
                .getData(), encryptedPacket.getOffset(), packet.getLength());
        // Protection is applied before encryption, so the check bytes travel encrypted.
        _protector.protect(encryptedPacket.getData(),
                encryptedPacket.getOffset(), encryptedPacket.getLength());
        _encryptor.encrypt(encryptedPacket.getData(), encryptedPacket
                .getLength(), encryptedPacket.getOffset());

        try {
            _next.writePacket(encryptedPacket, deadline);
        } catch (IOException e) {
            // Because we protected the packet, we must either
            // send it, or relinquish our protection on it.
            _protector.relinquish();
            throw e;
        }
    }

    public void close() {
        if (_next != null) {
            _next.close();
        }
    }

}
