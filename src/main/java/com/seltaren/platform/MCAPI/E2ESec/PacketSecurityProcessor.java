package com.seltaren.platform.MCAPI.E2ESec;

import com.seltaren.foundation.crypto.SecureRandom;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.transportLayer.ChannelUUId;

/**
 * 
 * Processor for performing protection of packet and epoch data before
 * output. Processing is controlled by the crypos that are obtained from the
 * security association manager. A nonce, required for IV generation, is
 * randomly generated once at construction.
 * 
 */
public class PacketSecurityProcessor implements IPacketSecurityProcessor {

	/**
	 * 
	 * The default compact size for ICV
	 */
	public static final int COMPACT_ICV_SIZE = 4;

	/**
	 * Size for IV used by default
	 */
	public static final int COMPACT_IV_SIZE = 4;

	/**
	 * Buffer for holding a randomly generated smaller nonce. The nonce is
	 * contained in each outgoing encrypted packet and used for generating
	 * the IV during decryption.
	 */
	private DataBuffer _myNonce = new DataBuffer();

	/**
	 * Security Association Manager used for discoering SA parameters
	 */
	private final ISecurityAssociationManager _sam;

	/**
	 * Constructor
	 * 
	 * @param sam
	 *            SecurityAssociationManager used for discoering SA parameters
	 */
	public PacketSecurityProcessor(ISecurityAssociationManager sam) {
		_sam = sam;
		// The 4-byte nonce is drawn once and reused for every packet, so IVs differ only by stream
		// ID and sequence number.
		_myNonce.setBuffer(new SecureRandom().generateSeed(COMPACT_IV_SIZE));
	}

	/**
	 * This method is used to perform MAC protection on an epoch. The epoch is
	 * simply altered to contain the updated info.
	 * 
	 * @param cuuid
	 *            the ChannelUUId associated with the epoch
	 * 
	 * @param e
	 *            the Epoch object containing the epoch data
	 */
	@Override
	public void protectEpoch(ChannelUUId cuuid, Epoch e) {
		ChannelCryptos cc = this._sam.getChannelCryptos(cuuid.number);

		// SPI 0 leaves the epoch unprotected and e.security unchanged.
		if (cc.epochSpi != 0) {
			final int icv = _calcEpochICV(cc.epochCrypto, cuuid, e);

			e.security = SecInfo.toLong(cc.epochSpi, icv);
		}
	}

	/**
	 * This method is used to verify the ICV for an epoch.
	 * 
	 * @param cuuid
	 *            the ChannelUUId associated with the epoch
	 * @param e
	 *            the Epoch object containing the protected epoch data
	 * @return true if the epoch's security info was processed properly
	 */
	@Override
	public boolean processEpoch(ChannelUUId cuuid, Epoch e) {

		// The crypto comes from the SPI carried in the epoch, not from the channel's
		// configuration.
		final int spi = SecInfo.getSpi(e.security);
		final int ICV = SecInfo.getICV(e.security);
		final IE2ECrypto crypto = this._sam.getCrypto(spi);

		// Without integrity both sides yield 0, so only a stored ICV of 0 passes.
		return (_calcEpochICV(crypto, cuuid, e) == ICV);
	}

	/**
	 * 
	 * Protect a packet using the packet crypto of the given channel.
	 * This is an in-place protection that assumes the other end of the channel
	 * removes it to get the proper payload containing the data originally
	 * provided.
	 * 
	 * @param channelId
	 *            the channel ID associated with this packet
	 * @param packet
	 *            the packet to process
	 * @param slot
	 *            note about slot processing.
	 * 
	 *            If {@link PacketSecParam}.eEmbeddedSlot, then the packet
	 *            contains a slot number in the unprotected area.
	 * 
	 *            If {@link PacketSecParam}.eZeroSlot, then the packet's slot
	 *            number is treated as zero when MACing. The slot number in the
	 *            packet is not altered.
	 * 
	 *            If {@link PacketSecParam}.eNoSlot, then the packet's slot
	 *            number is not included in the MAC.
	 */
	@Override
	public void protectPacket(int channelId, EpochPacket packet, int slot) {

		final ChannelCryptos cc = this._sam.getChannelCryptos(channelId);
		final IE2ECrypto processor = cc.packetCrypto;
		if (processor == null) {
			throw new IllegalArgumentException(
					"missing packet crypto for channel " + channelId);
		}

		final DataBuffer in = packet.payload;
		final DataBuffer out = new DataBuffer();

		try {
			// Stays 0 unless the slot is embedded, which is how eZeroSlot MACs a zero slot.
			int slotNumber = 0;
			int sequenceNumber = packet.getID();
			if (slot == PacketSecParam.eEmbeddedSlot) {
				slotNumber = in.readInt();
				out.writeInt(slotNumber);
			}

			// Measured after the slot is read, so it is the plaintext length excluding the slot.
			// It is bound into the MAC.
			final int dataLength = in.available();
			final int saltLength = processor.getIVSize();

			if (processor.secrecyEnabled()) {
				// The nonce travels in clear right after the slot so the receiver can rebuild the
				// IV. processPacket skips exactly COMPACT_IV_SIZE bytes for it.
				out.append(this._myNonce);
			}

			// The MAC covers the output from here on, so the slot and nonce are protected only
			// through the AAD and IV.
			final int encryptStart = out.getPosition();
			DataBuffer iv = null;

			if (processor.secrecyEnabled()) {
				iv = expandIV(packet.getStreamId(), sequenceNumber, _myNonce,
						saltLength);

				processor.encrypt(iv, out, in, in.available());
			} else {
				out.append(in);
			}

			// Marks the whole input as consumed.
			in.setPosition(in.getLength());

			if (processor.integrityEnabled()) {
				final DataBuffer aad = new DataBuffer();

				// AAD is the optional slot int, SPI byte, stream ID, sequence number and data
				// length. processPacket must build it in the same order.
				if (slot != PacketSecParam.eNoSlot) {
					aad.writeInt(slotNumber);
				}

				aad.writeByte(cc.packetSpi);
				aad.writeInt(packet.getStreamId());
				aad.writeInt(sequenceNumber);
				aad.writeInt(dataLength);

				aad.setPosition(0);

				if (iv != null) {
					iv.setPosition(0);
				}

				out.setPosition(encryptStart);
				final byte[] icv = processor.digest(new DataBuffer[] { aad, iv,
						out });

				out.setPosition(out.getLength());

				// Final payload is [slot][nonce][ciphertext][4-byte ICV], with slot and nonce only
				// when enabled.
				out.writeInt(compactICV(icv));
			}
		} catch (Exception x) {
			// Any failure is rethrown before payload or spi is touched, so the packet stays as it
			// was.
			throw new RuntimeException("protectPacket: " + x);
		}

		out.setPosition(0);

		packet.payload = out;
		// The receiver picks its crypto by this SPI.
		packet.spi = cc.packetSpi;
	}

	/**
	 * 
	 * Process a packet using the crypto found for the packet's SPI.
	 * The protection is removed in-place so the packet gets the proper
	 * payload containing the data originally provided.
	 * 
	 * @param packet
	 *            the packet to process
	 * @param slot
	 *            note about slot processing.
	 * 
	 *            If {@link PacketSecParam}.eEmbeddedSlot, then the packet
	 *            contains a slot number as part of the protected payload.
	 * 
	 *            If {@link PacketSecParam}.eZeroSlot, then the packet's slot
	 *            number is treated as zero when MACing. The slot number in the
	 *            packet is not altered.
	 * 
	 *            If {@link PacketSecParam}.eNoSlot, then the packet's slot
	 *            number is not included in the MAC.
	 */
	@Override
	public void processPacket(EpochPacket packet, int slot) {
		// The crypto is chosen by the SPI in the packet, not by channel.
		final IE2ECrypto processor = this._sam.getCrypto(packet.spi);

		if (processor == null) {
			throw new IllegalArgumentException("crypto[" + packet.spi
					+ "] not found");
		}

		final DataBuffer in = packet.payload;
		final DataBuffer out = new DataBuffer();

		try {
			int slotNumber = 0;

			if (slot == PacketSecParam.eEmbeddedSlot) {
				slotNumber = in.readInt();
				out.writeInt(slotNumber);
			}

			int dataStart = in.getPosition();
			int dataEnd = in.getLength();

			// skip the sender's nonce
			if (processor.secrecyEnabled()) {
				dataStart += COMPACT_IV_SIZE;
			}

			// exclude the trailing ICV
			if (processor.integrityEnabled()) {
				dataEnd -= COMPACT_ICV_SIZE;
			}

			final int dataLength = dataEnd - dataStart;
			// Negative means the payload is too short to hold the nonce and ICV. Zero-length data
			// is allowed.
			if (dataLength < 0) {
				throw new IllegalArgumentException("empty packet data");
			}

			final int saltLength = processor.getIVSize();
			DataBuffer iv = null;

			if (processor.secrecyEnabled()) {
				// The IV uses the sender's nonce, read from the payload just after the slot.
				iv = expandIV(packet.getStreamId(), packet.getID(), in,
						saltLength);

				in.setPosition(dataStart);
				processor.decrypt(iv, out, in, dataLength);
			} else {
				in.setPosition(dataStart);
				out.append(in, dataLength);
			}

			if (processor.integrityEnabled()) {

				final DataBuffer aad = new DataBuffer();

				if (slot != PacketSecParam.eNoSlot) {
					aad.writeInt(slotNumber);
				}

				aad.writeByte(packet.spi);
				aad.writeInt(packet.getStreamId());
				aad.writeInt(packet.getID());
				aad.writeInt(dataLength);

				in.setPosition(dataEnd);
				final int pktICV = in.readInt();

				// Trimmed so the digest over the payload stops before the ICV. The ICV is written
				// back afterwards, restoring the payload.
				in.setLength(dataEnd);
				aad.setPosition(0);

				if (iv != null) {
					iv.setPosition(0);
				}

				in.setPosition(dataStart);

				final byte[] icv = processor.digest(new DataBuffer[] { aad, iv,
						in });

				in.setPosition(dataEnd);

				in.writeInt(pktICV);

				// Checked after decryption. On mismatch out is discarded and packet.payload is not
				// replaced.
				if (compactICV(icv) != pktICV) {
					throw new RuntimeException("packet ICV mismatch");
				}
			}
		} catch (Exception x) {
			throw new RuntimeException("processPacket: " + x);
		}

		out.setPosition(0);

		packet.payload = out;
	}

	/**
	 * Calculate the ICV/MAC for an epoch.
	 * 
	 * <pre>
	 * Canonical representation is:
	 * 
	 * ChannelUUid
	 * Epoch ID
	 * working set entries
	 * 
	 * ICV = CICV(HMAC(ChannelUUID | EPOCH | WORKING))
	 * 
	 * </pre>
	 * 
	 * @param c
	 *            the crypo need to determine SA parameters
	 * @param cuuid
	 *            ChannelUUId associated with the epoch
	 * @param e
	 *            Epoch containing the epcoh info to MAC
	 * @return a compact ICV for the epoch, or 0 if integrity is not enabled
	 */
	private int _calcEpochICV(IE2ECrypto c, ChannelUUId cuuid, Epoch e) {
		int ICV = 0;
		if (c == null) {
			throw new IllegalArgumentException(
					"missing epoch crypto for channel " + cuuid);
		}

		if (c.integrityEnabled()) {
			// AAD is the serialized channel UUID, the epoch ID, then the working entries in
			// toArray(true) order. Both sides must produce identical bytes.
			final DataBuffer aad = new DataBuffer();
			try {
				cuuid.serialize(aad);
				aad.writeInt(e.getID());

				if (e.working != null && !e.working.isEmpty()) {
					final int[] ack = e.working.toArray(true);
					for (int i = 0; i < ack.length; ++i) {
						aad.writeInt(ack[i]);
					}
				}

				aad.rewind();

				final byte[] icv = c.digest(new DataBuffer[] { aad });

				ICV = compactICV(icv);
			} catch (Exception x) {
				throw new RuntimeException("_calcEpochICV: " + x);
			}
		}

		return ICV;
	}

	/**
	 * Creates a per-packet IV based on a parcel stream ID, a sequence number
	 * and a nonce that is randomly generated by the sender (the encrypter).
	 * <p>
	 * Result IV is in the following format:
	 * 
	 * <pre>
	 *      +------+------+------+
	 *      | Str  | Seq  | Myn  |
	 *      +------+------+------+
	 *      Str = 32-bit stream ID
	 *      Seq = 32-bit sequence number
	 *      Myn = 32-bit nonce generated only by the encrypter. Value is the same for every packet
	 * </pre>
	 * 
	 * @param streamId
	 *            A 32-bit stream ID
	 * @param sequenceNumber
	 *            The 32-bit sequence number of the packet
	 * @param myNonce
	 *            The nonce; the receiver extracts this from the packet.
	 * @param ivSize
	 *            The size of the IV
	 * @return An IV of ivSize bytes. If ivSize is larger than the data
	 *         written, the remainder is padded with zero bytes.
	 * @throws Exception
	 *             If the IV cannot be assembled.
	 */
	public static DataBuffer expandIV(int streamId, int sequenceNumber,
			DataBuffer myNonce, int ivSize) throws Exception {

		// With ivSize 16: 4 bytes stream ID, 4 sequence, 4 nonce, then 4 zero bytes. A smaller
		// ivSize truncates.
		final DataBuffer result = new DataBuffer(ivSize);

		result.setLength(0);
		result.writeInt(streamId);
		result.writeInt(sequenceNumber);
		result.append(myNonce, COMPACT_IV_SIZE);

		/*
		 * DO NOT REMOVE THIS. WE MUST ENSURE AN IV THAT IS ZERO-PADDED
		 * (OR TRUNCATED) TO ivSize IS GENERATED.
		 */

		result.setLength(ivSize);
		result.setPosition(0);

		return result;
	}

	/**
	 * 
	 * Compact an input byte array into a 32-bit int
	 * 
	 * @param icv
	 *            original bytes whos length is a multiple of 4
	 * @return the XOR-folded 32-bit value, or 0 for a null or empty input
	 * @throws Exception
	 *             If input size is not a multiple of 4.
	 */
	public static int compactICV(byte[] icv) throws Exception {
		int result = 0;
		if (icv != null && icv.length != 0) {
			if (icv.length % COMPACT_ICV_SIZE != 0) {
				throw new Exception("Invalid ICV size");
			}

			int value[] = new int[COMPACT_ICV_SIZE];

			int index = 0;

			int nelm = icv.length / COMPACT_ICV_SIZE;

			// XOR-folds 4-byte words. For example, 01 02 03 04 05 06 07 08 folds to 0x0404040C. A
			// 20-byte HMAC-SHA1 folds five words.
			while (nelm != 0) {
				value[0] ^= icv[index++];
				value[1] ^= icv[index++];
				value[2] ^= icv[index++];
				value[3] ^= icv[index++];

				--nelm;
			}

			// Shifting value[0] by 24 drops its sign-extended bits; the other bytes are masked.
			result = value[0] << 24 | (value[1] & 0xff) << 16
					| (value[2] & 0xff) << 8 | (value[3] & 0xff);

		}
		return result;
	}

}
