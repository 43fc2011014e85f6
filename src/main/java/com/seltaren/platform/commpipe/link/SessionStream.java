package com.seltaren.platform.commpipe.link;

import com.seltaren.foundation.crypto.CipherAESCTRNoPadding;
import com.seltaren.foundation.crypto.IDecryptor;
import com.seltaren.foundation.crypto.IEncryptor;

/**
 * The SessionStream class implements a set of buffers, and logic for filling and emptying those buffers.
 * Each SessionStream comprises an outgoing packet buffer and an incoming packet buffer.
 * Implements a SessionStream that is shared over a TCP socket by a GoToMyPC session.<br>
 *
 * <br>The SessionStream maintains two internal buffers.  One buffers packets received on this stream, and the other
 * buffers packets waiting to be written to the socket on this stream.  Packets written to the stream by the upper-layer
 * apps get buffered until written over the TCP socket; packets read from the TCP socket on this stream get buffered here
 * until read by the upper levels.<br>
 *
 * Flow control is done on a stream-by-stream basis.  When enabled, appendOutPacket() blocks while the
 * send window is exhausted; the send window grows again as ACKs are received.  Every packet taken from
 * the incoming buffer queues one ACK to be sent.<br>
 */
public class SessionStream
{
	// synchronization objects
	private Object _streamWLock   = new Object(); // synchronize OUT packet writing
	/**
	 * Guards _lastACKedPacketID for waitForPacketACK.
	 */
	private Object _lapdLock      = new Object();  // for waiting on last-ack'd packet
	/**
	 * Guards _nACKsToSend, which the consumer thread adds to and the writer thread clears.
	 */
	private Object _naLock        = new Object();
	/**
	 * Only one thread can wait here at a time, because appendOutPacket holds _streamWLock while it
	 * waits.
	 */
	private Object _swLock        = new Object();  // for waiting on send window increment

	// this flag lets clients know when this stream has been closed.
	private boolean _bClosed = false;

    // sequenced packets //
    private boolean _sequence = false; // add sequence number to each packet, and check for any missing packets

    // sequence numbers for sending and receiving packets
	private int _sendSeq = 0;
	/**
	 * Both ends start at 0 and must advance in step. Any gap or reorder makes getInPacket throw.
	 */
	private int _receiveSeq = 0;

	// optional encryption
	protected boolean _encrypted = false;
	protected String _encryptionMode = null;
	protected byte[] _encryptionKey = null;
    protected IEncryptor _encryptor = null;
    protected IDecryptor _decryptor = null;
    
    private ListOfSessionPackets _inLop;  // the packets moving from the socket, into SessionStream; received via TCP socket
	private ListOfSessionPackets _outLop; // the packets moving from SessionStream, out over socket
	
	private int _nACKsToSend;  // holds the number of packets that have been read from _inLop, but for which
							   //   ACKs have not been sent yet via an out-bound packet.

	private int _sendWindow;    // if zero, block; decrement on write; increment on ACK (not by constant factor)
		// Class invariants:
		// 0) in-protocol send window grows as ACK's are obtained
		
	private int _nextPacketID;  // packetID for the NEXT packet that will be added to this stream
	/**
	 * This counts ACKs received. Packet IDs start at 1, so packet N counts as ACKed after N ACKs.
	 */
	private int _lastACKedPacketID; // packetID for the last packet in the current stream that has been ACK'd
	protected boolean _bWithoutFlowControl;

	/**
	 * Creates a SessionStream instance with a outgoing and an incoming buffer, both of whom have their capacity set to
	 * the passed in parameters.
	 * @param outCapacity capacity of the outgoing buffer. <br>Also the initial send window
	 * @param inCapacity capacity of the incoming buffer.
     * @param maxPacketSize int; maximum size of any packet that may be written to or read from this SessionStream
	 * @param withoutFlowControl if true, flow control mechanisms are disabled for this stream
	 */
	public SessionStream(int outCapacity, int inCapacity, int maxPacketSize, boolean withoutFlowControl)
	{
		_inLop = new ListOfSessionPackets(inCapacity, maxPacketSize);
		_outLop = new ListOfSessionPackets(outCapacity, maxPacketSize);

		_nACKsToSend = 0;

		// Set up the send window
		_sendWindow = outCapacity;

		// Set up packet IDs
		_nextPacketID = 1;
		_lastACKedPacketID = 0;

		// true means disabled: writes never wait, and reading a packet queues no ACK.
		_bWithoutFlowControl = withoutFlowControl;
	}
	
	public boolean isFlowControlEnabled() {
		return (!_bWithoutFlowControl);
	}
	
	/**
	 * Close SessionStream
	 */
	public void close() {
		
		_bClosed = true;
	}
	
	/**
	 * Indicates how many ACK's should be written to the network.  This value is reset to 0 every time the
	 * caller makes this method call.
	 * @return the current value of _nACKsToSend, as described above, and reset it to 0.
	 */
	public int getAndClearACKsInSendQueue() throws IllegalArgumentException {
		// Once the stream is closed this throws, which ends the writer loop.
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		synchronized (_naLock) {
			int na = _nACKsToSend;
			_nACKsToSend = 0;
			return na;
		}
	}
	/**
	 * Indicates that ACKs are to be added to the number of ACKs to send.
	 * Should be called after removing packets from a queue.
	 * @param na the number of ACKs to add to the queue of ACKs to send.
	 */
	private void _addACKsToSendQueue(int na) throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		if (na < 0) throw new IllegalArgumentException("Negative acks to send");
		synchronized (_naLock) {
			_nACKsToSend = _nACKsToSend + na;
			// reasonableness check: the pending ACK count must fit in one header byte
			if (_nACKsToSend > 255) {
				throw new IllegalArgumentException("Too many acks to send");
			}
		}
		
	}
	
	/**
     * This method returns the current size of the receive window for this SessionStream, i.e. the free
     * capacity of its incoming packet buffer.
     * @return the receive window for this SessionStream. A value of 0 indicates that this SessionStream's incoming packet buffer is currently full.
	 */
	public int getReceiveWindow() throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		return _inLop.getNFree();
	}
	
	/**
     * This method returns the current size of the send window for this SessionStream, i.e. the
     * number of packets that may still be written before waiting for ACKs.
     * @return The send window for this SessionStream. A value of 0 indicates that writing will block until ACKs arrive.
	 */
	public int getSendWindow() throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		return _sendWindow;
	}
	
	/**
	 * This method decrements the send window size of this SessionStream instance.  If the send window size is 0, then
	 * this method blocks until the send window size increases.
	 */
	private void _shrinkSendWindow() throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		synchronized (_swLock) {
			// close() does not notify, so the one-second timeout is what lets a closed stream wake
			// this wait.
			while  ((_sendWindow <= 0) && (!_bClosed)) {
				try {
					_swLock.wait(1000);
				} catch (InterruptedException ignored) {}
			}
			if (_bClosed) throw new IllegalArgumentException("Stream Closed");
			_sendWindow--;
		}
	}
	
	/**
	 * This method lets the client increase their send window by some amount
	 * @param numPackets the amount to increase the send window by.
	 */
	public void growSendWindow(int numPackets) throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		if (numPackets > 0) {
			synchronized (_swLock) {
				_sendWindow = _sendWindow + numPackets;
				// notify() wakes one waiter, and _streamWLock ensures there is at most one.
				_swLock.notify();
			}
			synchronized (_lapdLock) {
				// Each ACK stands for one packet, taken in order.
				_lastACKedPacketID = _lastACKedPacketID + numPackets;
				_lapdLock.notify();
			}
		}
	}
	/**
	 * This method lets the client increase their send window by 1
	 */
	public void growSendWindow() throws IllegalArgumentException {
		growSendWindow(1);
	}

	/**
	 * Method returns true if the packet with packetID is ACK'd
	 * @param packetID The packet ID to be ACK'd
	 * @return true if the packet has been ACK'd.  Otherwise false
	 */
	public boolean isPacketACKed(int packetID) {
		return (packetID <= _lastACKedPacketID);
	}
	
	/**
	 * This method blocks until the packet with that ID has been ACK'd.
	 * @param packetID The packet ID requested
	 * @param maxMillis Max wait time, in milliseconds; a negative value waits without limit.
	 * @return true if the packet has been ACK'd.  Otherwise false.
	 */
	public boolean waitForPacketACK(long packetID, int maxMillis) 
	  throws IllegalArgumentException {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		boolean bPacketACKed = false;
		synchronized (_lapdLock) {
			long currentMillis = System.currentTimeMillis();
			// A negative maxMillis waits indefinitely. Waits are checked once a second, so a
			// timeout can overrun: maxMillis of 1500 may return after about 2000 ms.
			long ctw = maxMillis + currentMillis;
			while ((packetID > _lastACKedPacketID) && (!_bClosed) &&
					((maxMillis < 0) || (currentMillis <= ctw))) {
				try {
					_lapdLock.wait(1000);
				} catch (InterruptedException ignored) {}
				currentMillis = System.currentTimeMillis();
			}
			if (_bClosed) throw new IllegalArgumentException("Stream Closed");
			// The result is re-checked after the loop, so an ACK arriving right at the deadline
			// still gives true.
			bPacketACKed = packetID <= _lastACKedPacketID;
		}
		return bPacketACKed;
	}
	
	/**
     * This method fetches a single packet from the receive buffer.
     *
     * @param buf byte buffer into which to read the packet that is fetched from the receive buffer.<br>
     *             The space allocated in buf must be at least the maximum message size in bytes.</br>
     * @return The size of the packet that was read into buf.<br>
	 */
	public int getInPacket(byte[] buf) {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		int payloadSz = _inLop.getPacket(buf);
        if (isFlowControlEnabled()) {
            // The ACK is queued when the consumer takes the packet, not when it arrives. The
            // peer's window reopens only as fast as packets are read.
            _addACKsToSendQueue(1);
        }
		// decrypt image stream
		if (_encrypted) {
			// Decryption comes before the sequence check because the sender appends the sequence
			// number before encrypting.
			_decryptor.decrypt(buf, payloadSz, 0);
		}
        // check packet sequence numbers, if sequencing enabled
        if (_sequence) {
            // the last 4 bytes of the packet hold its big-endian sequence number
            payloadSz -= 4;
            int seq = (((int) buf[payloadSz+0]&0x000000ff)<<24) |
                      (((int) buf[payloadSz+1]&0x000000ff)<<16) |
                      (((int) buf[payloadSz+2]&0x000000ff)<< 8) |
                      (((int) buf[payloadSz+3]&0x000000ff)<< 0);
            // On a mismatch _receiveSeq is not advanced, and the packet has already been removed
            // and ACKed.
            if (seq != _receiveSeq) {
              throw new IllegalStateException("Received out-of-sequence packet.  seq is "+seq);
            }
            _receiveSeq++;
        }
		return payloadSz;
	}
	
	/**
	 * Append packet to input buffer.  Does not notify client that data is available
	 * @param buf buffer to append.
	 * @param size of buffer to append
	 */
	public void appendInPacket(byte[] buf, int size) {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		// No waiter is notified; readPacket polls for new packets.
		_inLop.appendPacket(buf, size);
	}
	
	/**
	 * Get a packet to transmit over the socket.  Just returns the next packet.  Does not check or do
	 * anything with anything like that.
	 * @param buf The destination space into which to copy the packet.
	 * @return The size of the packet that was read into buf.
	 */
	public int getOutPacket(byte[] buf)
	{
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		return _outLop.getPacket(buf);
	}
	
	/**
	 * Write a packet into the outgoing queue.  Does not check for things like maxRate.  If send window is zero
	 * then this method will block until it is nonzero.
	 * @param buf The buffer to append.
     * @param payloadSz the size of the payload to append to this buffer. 
	 * @return The packetID of the packet that was written into SessionStream
	 */
	public int appendOutPacket(byte[] buf, int payloadSz)
	{
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
        // The whole block is serialized, so packets are numbered, sequence-tagged, encrypted and
        // queued in the same order.
        synchronized(_streamWLock) {  // the operations in this synchronized block are "all gang"
            if (isFlowControlEnabled()) {
                // block until the send window allows sending.
                _shrinkSendWindow();
            }
            // grab a copy of the packet ID to return, and increment it (wrapping at 1000000000).
            int ourPacketID = _nextPacketID;
            // For example, after 999999999 the next ID is 0.
            _nextPacketID = (_nextPacketID+1) % 1000000000;
            // sequence and encrypt
            if (_sequence) {
                // need sequence number appended to packet
              if (buf.length < payloadSz+4) {
                byte tmpBuf[] = new byte[payloadSz+4];
                System.arraycopy(buf, 0, tmpBuf, 0, payloadSz);
                buf = tmpBuf;
              }
              // then copy 4 bytes (a 32-bit int, big-endian) to the end of buf
              buf[payloadSz+0]=(byte)((byte)(_sendSeq>>24) & 0x000000ff);
              buf[payloadSz+1]=(byte)((byte)(_sendSeq>>16) & 0x000000ff);
              buf[payloadSz+2]=(byte)((byte)(_sendSeq>>8)  & 0x000000ff);
              buf[payloadSz+3]=(byte)((byte)(_sendSeq>>0)  & 0x000000ff);
              payloadSz += 4;
              _sendSeq += 1; // increment sequence
            }
            if (_encrypted) {
                _encryptor.encrypt(buf, payloadSz, 0);
            }
            _outLop.appendPacket(buf, payloadSz);
            return ourPacketID;
        }
	}
	
	/**
	 * Get number of packets in stream's incoming buffer
	 * @return int<br>The number of packets in this SessionStream's incoming buffer</br>
	 */
	public int getNInPackets() {
		if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		return _inLop.getNPackets();
	}

	/**
	 * Get number of packets in stream's outgoing buffer
	 * @return int<br>The number of packets in this SessionStream's outgoing buffer</br>
	 */
	public int getNOutPackets() {
        if (_bClosed) throw new IllegalArgumentException("Stream Closed");
		return _outLop.getNPackets();
	}

	public void encryptWithModeAndKey(String encryptionMode, byte[] encryptionKey) {
		
        _encryptionMode = encryptionMode;
        _encryptionKey = encryptionKey;
        // The mode string is not given to the ciphers. It only decides whether packets are
        // sequence-numbered.
        _encryptor = new CipherAESCTRNoPadding(encryptionKey, null);
        _decryptor = new CipherAESCTRNoPadding(encryptionKey, null);
        _encrypted = true;
        
        // packets are sequence-numbered when the CFB8 mode is requested
        if (encryptionMode.equalsIgnoreCase("AES/CFB8/NoPadding"))_sequence = true;

	}

	public boolean isEncrypted() {
		return _encrypted;
	}
	
	public String getEncryptionMode() {
		return _encryptionMode;
	}
	
	public byte[] getEncryptionKey()
	{
		return _encryptionKey;
	}	
}
