package com.seltaren.platform.commpipe.retransmission;

import static com.seltaren.platform.commpipe.retransmission.RetransmitCommModuleConstants.*;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.BufferUtils;
import com.seltaren.platform.commpipe.CommModule;
import com.seltaren.platform.commpipe.Deadline;
import com.seltaren.platform.commpipe.NonExpiringDeadline;
import com.seltaren.platform.commpipe.Packet;
import com.seltaren.platform.commpipe.exception.CommPipeException;
import com.seltaren.platform.commpipe.exception.CommPipeReconnectedException;
import com.seltaren.platform.commpipe.exception.CommPipeTimeoutException;
import com.seltaren.platform.commpipe.exception.StackLogger;

import java.io.IOException;

/**
 * 
 * RetransmitCommModule is used to provide reliable and ordered delivery.
 * It adds support for asynchronous operation; incoming data is consumed
 * by a reader thread and outgoing data is sent by a writer thread.
 * 
 * Implementation details of the reliability mechanisms can be found in
 * the RetransmitWindow class.
 * 
 * Every packet on the lower module carries a two byte header holding a
 * sequence number and an acknowledgement number.  A packet with the
 * reserved SYN sequence number carries the sender's cookie and causes all
 * unacknowledged packets to be resent.  Packets with no data after the
 * header only carry an acknowledgement.
 */
public class RetransmitCommModule extends CommModule {
	
	//------------------------------------------------------------
	// Declarations/Definitions
	private boolean _isClosed;
	
	private int _myCookie;
	private int _herCookie;
		
	// Immutable data
	private static final CommPipeTimeoutException kCommPipeTimeoutException =
											new CommPipeTimeoutException();
	private static final Deadline kNonExpiringDeadline = 
									new NonExpiringDeadline();
	
	private boolean _weHaveJoined;
	
	private Packet _blankPacketForInput   = null;
	private Packet _blankPacketForOutput   = null;
		
	private RetransmitWindow _inWindow;
	private RetransmitWindow _outWindow;
	
	// Public methods
	
	@Override
	public CommModule cloneModuleChain() {
		throw new RuntimeException("Not implemented yet");
	}

	/**
	 * @param lower The tunneling CommModule.
	 */
	public RetransmitCommModule(CommModule lower, int myCookie, int herCookie) {
		// Both windows share the same size and modulus; sequence numbers run 0 to MOD_N - 1
		// (0..127), which keeps the reserved SYN value 255 out of their range.
		super(lower);
		
		// allocate windows
		_inWindow  = new RetransmitWindow(getWindowSize(), 
				   						  getPacketSize(), 
				   						  MOD_N);
		_outWindow = new RetransmitWindow(getWindowSize(), 
				   						  getPacketSize(), 
				   						  MOD_N);
		_myCookie  = myCookie;
		_herCookie = herCookie;
	}
	
	/**
	 * Order matters: the lower module must be joined before the SYN is written to it directly, and
	 * both threads must run before issueJoinCommand, because its write and read only move through
	 * the windows, which the threads drain and fill.
	 */
	@Override
	public void join() throws IOException {
		// tell tunneling CommModule it's time to join
		_next.join();
		
		// send the first packet off to the other side
		sendSYNPacket();
		
		// start the writer thread
		new RetransmitCommModuleWriterThread(this).start();

		// start the reader thread
		new RetransmitCommModuleReaderThread(this).start();

		// negotiate join
		issueJoinCommand();
	}
	
	@Override
	public void readPacket(Packet packet, Deadline deadline) 
			throws CommPipeException {
		
		// Waits in short slices (200 each) so a close or the caller's deadline is noticed between
		// them; if both apply, the closed error wins.
		Deadline shortDeadline = new Deadline();
		
		while (!_isClosed) {
			
			if (deadline.isExpired())
				
				// deadline has expired; abandon attempt and return timeout
				break;
			
			// Registering the copied packet drops earlier ones from the in-window and flags an
			// acknowledgement for the writer thread.
			try {
				// set up a moderately short read deadline
				shortDeadline.reset(200);

				// attempt to read from the inWindow
				int sequenceNumber = _inWindow.copyNextIntoPacket(packet,
																  shortDeadline); 

				// mark the packet as delivered so its ack can be sent
				_inWindow.registerPacketDelivered(sequenceNumber);
				
				// return to the caller with the data
				return;
				
			} catch (CommPipeTimeoutException timeout) {
				
				// the short read timed out; go through another iteration
				// of the loop
				
			}
			
		} // while
		
		if (_isClosed) {
			throw new CommPipeException("CommPipe has been closed forever");
		} else {
			throw kCommPipeTimeoutException;
		}
	}

	@Override
	public void writePacket(Packet packet, Deadline deadline) 
			throws CommPipeException {
		
		// Returns once the packet is queued; sending and retransmission happen on the writer
		// thread. The window stores this packet object, not a copy, until it is acknowledged.
		if (!_isClosed) {
			
			// write packet to the output window
			_outWindow.appendPacket(packet,
								    deadline);
			
		} else {
			throw new CommPipeException("CommPipe has been closed forever");
		}
	}

	@Override
	public void close() {
		// Sets the flag that readPacket and both threads' retry loops poll; waits on the windows
		// see it only after their current timeout ends.
		_isClosed = true;
		if (_next != null)
			_next.close();
	}
	
	// Thread Methods: All packet processing happens in these methods

	Packet getBlankPacketForInput() {
		// One packet is reused for every read and reset over its whole buffer, so anything kept
		// past the next call must be copied first, as drainFromInput does.
		if (_blankPacketForInput == null)
			_blankPacketForInput = createBlankPacket();
		_blankPacketForInput.reset(_blankPacketForInput.getData());
		return _blankPacketForInput;
	}

	// Drain IO stream
	protected void drainFromInput() throws IOException {
		
		Packet packet = getBlankPacketForInput();
		
		// Pull a packet worth of data from the input tunneling stream
		try {
			_next.readPacket(packet, kNonExpiringDeadline);
		}
		catch (CommPipeReconnectedException e) {
			// A reconnect during the read drops this attempt; the reader thread's loop simply
			// calls again.
			return;
		}
		
		// Read seqnum out of the packet
		int sequenceNumber = readSequenceNumber(packet); 
		int acknowledgementNumber = readAcknowledgementNumber(packet);
		
		// Register delivery of our packets that the other side acknowledged
		try {
			// Every packet, SYN included, carries an ack in its second byte; an out-of-range ack
			// is logged and the rest of the packet is still processed.
			_outWindow.registerPacketDelivered(acknowledgementNumber);
		} catch (CommPipeUnexpectedSequenceNumberException e) {
			StackLogger.log("drainFromInput: _outWindow.registerPacketDelivered(ack) threw a CommPipeUnexpectedSequenceNumberException.  details:\n" +
					"\tpacket.getLength:\t" + packet.getLength() + "\n" +
					"\tpacket.getOffest:\t" + packet.getOffset() + "\n" +
					"\tpacket.getMaxLength:\t" + packet.getMaxLength() + "\n" +
					"\texpected seq: " + e.getExpectedSequenceNumber() + "\n" +
					"\tfound seq: " + e.getFoundSequenceNumber(), e);
			// log it and go on with the packet
		}
			
		if (sequenceNumber == SYN) {
			// pull the cookie from the packet 
			int cookie = getCookieFromSynPacket(packet);
			Log.info("RetransmitCommModule.drainFromInput() syn packet recieved with her cookie " + cookie);
			
			// a different cookie means a different peer; close and fail
			if (_herCookie != cookie) {
				// The lower module is closed before throwing; the exception then ends the reader
				// thread's loop.
				readerForcesClose();
				Log.info("RetransmitCommModule.drainFromInput() cookie mismatch.  throwing exception...");
				throw new CommPipeCookieMismatchException(_herCookie, cookie);
			}
			
			// resend unacknowledged data and the current ack
			handleReconnect();
			
		} else {
			
			// remove the header from the data
			removeSeqAckSpaceFromPacket(packet);
			
			// Header-only packets carry just an acknowledgement, already registered above.
			if (packet.getLength() > 0) {
				
				// the input packet is reused, so keep a copy
				packet = packet.cloneNormalizedPacket();
				
				// append to the window
				Deadline deadline = new Deadline();
				boolean success = false;
				while (!success) {
					try {
						// Retrying in short slices lets a full in-window wait for readPacket to
						// drain it while still noticing a close.
						deadline.reset(CONDITION_SHORT_TIMEOUT);
						_inWindow.appendPacket(packet, deadline, sequenceNumber);
						success = true;
					} catch (CommPipeTimeoutException e) {
						if (_isClosed) {
							// give up and close
							throw new CommPipeException("pipe closed.");
						}
					} catch (CommPipeUnexpectedSequenceNumberException e) {
						// log it but do not throw
						StackLogger.log("RetransmitCommModule.drainFromInput() sees invalid sequence number " + e.getFoundSequenceNumber() + " (expected " + e.getExpectedSequenceNumber() + ")", e);
						// An out-of-order packet, such as a duplicate after a resend, is dropped
						// without being queued and without ending the reader.
						break;
					}
				}
			} else {
				
				// drop the packet on the floor
				Log.verbose("RetransmitCommModule.drainFromInput() not appending empty packet. ");
			}
		}
	}

	Packet getBlankPacketForOutput() {
		if (_blankPacketForOutput == null)
			_blankPacketForOutput = createBlankPacket();
		_blankPacketForOutput.reset(_blankPacketForOutput.getData());
		return _blankPacketForOutput;
	}
	
	/**
	 * The two header bytes are trimmed off first so copied data lands after them;
	 * addSeqAckSpaceToPacket later moves the front back to expose them.
	 */
	Packet getBlankPacketForOutputWithoutHeader() {
		Packet output = getBlankPacketForOutput();
		removeSeqAckSpaceFromPacket(output);
		return output;
	}

	protected void flushToOutput() throws IOException {
		
		int sequenceNumber;
		// At most one packet is sent per call; the writer thread loops. A timeout with no ack
		// pending just waits again with a fresh deadline.
		Packet packet = getBlankPacketForOutputWithoutHeader();
		
		while (true) {
			
			Deadline deadline = new Deadline(CONDITION_SHORT_TIMEOUT);
			
			try {
				// attempt to pull a packet from the outgoing window
				sequenceNumber = _outWindow.copyNextIntoPacket(packet, deadline); 
				
				// get the most recent sequence number delivered to us from them
				int mostRecentReceived = _inWindow.getSequenceNumberOfMostRecentlyDelivered();
				
				// write the mostRecentReceived (acknowledgement) number into the packet 
				addSeqAckSpaceToPacket(packet);
				writeAcknowledgementNumber(packet, mostRecentReceived);
				
				// write the sequence number we got to put the correct number on the packet
				writeSequenceNumber(packet, sequenceNumber);
				
			} catch (CommPipeTimeoutException timeout) {
				// we failed to read from the window
				if (_isClosed) {
					// we're closed and we need to go away
					throw new CommPipeException("pipe is closed");
				} else if (_inWindow.anyNewSequenceNumbersSinceLastCheck()) {
					// we have an ack to send but there is nothing queued in the window for transmission
					
					sequenceNumber = _outWindow.getSequenceNumberOfMostRecentlyDelivered();
					
					// get the most recent sequence number delivered to us from them
					int mostRecentReceived = _inWindow.getSequenceNumberOfMostRecentlyDelivered();
					
					// write the mostRecentReceived (acknowledgement) number into the packet 
					addSeqAckSpaceToPacket(packet);
					// An ack-only packet's sequence byte repeats the out-window's ack value;
					// setLength(2) leaves nothing after the header, so the receiver only registers
					// the ack.
					writeAcknowledgementNumber(packet, mostRecentReceived);
					
					// write the sequence number we got to put the correct number on the packet
					writeSequenceNumber(packet, sequenceNumber);
					
					// change the length to 2 to send an empty packet with the ack
					packet.setLength(2);
					
				} else {
					// nothing to send; wait again
					continue;
				}
			}
			// send the packet through the pipe
			try {
				// A lost write is not retried here; data packets stay in the out-window until
				// acknowledged, so a later resend covers them.
				_next.writePacket(packet, kNonExpiringDeadline);
			} catch (CommPipeReconnectedException e) {
				// we're reconnected; ignore the failure for this write
			}
			return;
		}
	}
	
	// Control Message Functions

	/**
	 * Negotiates Connect.
	 * This method negotiates the connection between two sides of a link.
	 * When finished, instances of this class on both side of the pipe
	 * know about the existence of each other in regards to negotiated 
	 * session cookies.  
	 * 
	 */
    public void issueJoinCommand() throws CommPipeException {
    	
    	// Join packet layout: bytes 0-3 hold JOIN_MESSAGE and bytes 4-7 the sender's cookie, eight
    	// bytes in all. It goes through the windows like data, so it is sequenced and
    	// retransmitted.
    	if (_weHaveJoined) {
    		throw new CommPipeException("Tried to join a second time.  This is currently forbidden.");
    	}

    	// Attempt to connect the other side by sending the magic string and
    	// our cookie
    	Packet packet = new Packet(new byte[JOIN_BUFFER_SIZE]);
    	byte[] outBytes = JOIN_MESSAGE.getBytes();
    	System.arraycopy(outBytes, 0, packet.getData(), packet.getOffset(), outBytes.length);
    	packet.setLength(JOIN_MSG_SIZE);
    	writeCookieToJoinPacket(packet, _myCookie);
    		
    	// deliver the packet
    	writePacket(packet, new Deadline(JOIN_TIMEOUT1));
    	
    	// The response wait never expires; it ends only when data arrives or the pipe closes.
    	Packet incoming = new Packet(new byte[JOIN_BUFFER_SIZE]);
    	// attempt to read the join response
    	readPacket(incoming, kNonExpiringDeadline);
    	byte[] incomingData = incoming.getData();
    	
    	// The response must be long enough to hold a join command
   		if (incoming.getLength() < JOIN_MSG_SIZE) {
   			throw new CommPipeException("Join failed: improper join response recieved");
   		}
   		// Only the first four bytes are compared as text; the cookie after them must then equal
   		// the one configured for the peer.
   		if (JOIN_MESSAGE.equals(new String(incomingData, 0, JOIN_MESSAGE.length()))) {
   			// we read what should be a join packet
   			
   			// now, it needs to have the correct cookie
   			if (_herCookie != getCookieFromJoinPacket(incoming)) {
				// we got the wrong cookie
   				throw new CommPipeException("Join failed: invalid cookie");
   			}
   		} else {
   			// got a bogus packet
   			throw new CommPipeException("Join failed: improper join response recieved");
   		}
   		// Set only after a successful exchange; any failure above leaves it false.
   		_weHaveJoined = true;
    }
    
    // SYN isn't a real control packet; it's just a packet with a 
    // header with a 0 ACK number, a reserved SYN sequence number,
    // and a cookie.
    public void sendSYNPacket() throws IOException {
    	// Six bytes: sequence byte SYN, ack byte 0, then the four-byte cookie at offset 2. It
    	// bypasses the windows, so it is neither sequenced nor retransmitted.
    	Packet packet = new Packet(new byte[2 + 4]);
    	writeAcknowledgementNumber(packet, 0);
    	writeSequenceNumber(packet, SYN);
    	writeCookieToSynPacket(packet, _myCookie);
		_next.writePacket(packet, kNonExpiringDeadline);
    }
    
	// Reconnect Functions
	
	/**
	 * Resends all unacknowledged packets and the current acknowledgement.
	 */
	private void handleReconnect() {
		// Rewinding the copy index makes the writer resend every unacknowledged packet in order;
		// forcing the ack flag makes it send the current ack even if nothing new arrived.
		_outWindow.resendAllPackets();
		_inWindow.resendAck();
	}
	
	// Internal methods
	
	/**
	 * Closes the tunneling CommModule, which ends the connection for
	 * the other side as well.
	 */
	protected void readerForcesClose() {
		// Closes only the lower module and leaves _isClosed unset.
		if (_next != null)
			_next.close();
	}
	
	// Header manipulation methods
	private static final void writeSequenceNumber(Packet packet, int sequenceNumber) {
		// Header byte 0 holds the sequence number and byte 1 the ack, each written as one byte.
		BufferUtils.writeByteToBuffer(packet.getData(), 
									  packet.getOffset() + 0, 
									  sequenceNumber);
	}
	
	private static final void writeAcknowledgementNumber(Packet packet, int acknowledgementNumber) {
		BufferUtils.writeByteToBuffer(packet.getData(), 
									  packet.getOffset() + 1, 
									  acknowledgementNumber);
	}
	
	private static final int readSequenceNumber (Packet packet) {
		return BufferUtils.readByteFromBuffer(packet.getData(), 
											  packet.getOffset() + 0);
	}
	
	private static final int readAcknowledgementNumber (Packet packet) {
		return BufferUtils.readByteFromBuffer(packet.getData(), 
											  packet.getOffset() + 1);
	}
	
	/**
	 * The SYN cookie follows the two header bytes (offset 2); the join cookie follows the
	 * four-byte JOIN text (offset 4).
	 */
	private static final int getCookieFromSynPacket(Packet packet) {
		return BufferUtils.readIntFromBuffer(packet.getData(), 
											 packet.getOffset() + 2);
	}
	
	private static final int getCookieFromJoinPacket(Packet packet) {
		return BufferUtils.readIntFromBuffer(packet.getData(), 
											 packet.getOffset() + 4);
	}
	
	private static final void writeCookieToSynPacket(Packet packet, int cookie) {
		BufferUtils.writeIntToBuffer(packet.getData(), 
									 packet.getOffset() + 2,
									 cookie);
	}
	
	private static final void writeCookieToJoinPacket(Packet packet, int cookie) {
		BufferUtils.writeIntToBuffer(packet.getData(), 
									 packet.getOffset() + 4,
									 cookie);
	}
	
	// Builders
	private static final Packet createBlankPacket() {
		return new Packet(new byte[getPacketSize()]);
	}
	
	private static final void removeSeqAckSpaceFromPacket(Packet packet) {
		packet.trimLengthFromFront(SIZE_OF_HEADER);
	}
	
	private static final void addSeqAckSpaceToPacket(Packet packet) {
		packet.addLengthToFront(SIZE_OF_HEADER);
	}

}
