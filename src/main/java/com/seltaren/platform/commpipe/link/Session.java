package com.seltaren.platform.commpipe.link;

import com.seltaren.foundation.basicLogger.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 *  The Session class maintains two streams (an image stream, and a comm stream) over a Socket.
 *
 *  The Session class is intended to be regimented.  For every Session instance, there should be
 *  exactly one reader thread, and one writer thread.  That means that there are two threads that
 *  access the socket.  The reader thread fetches messages off the socket and distributes them
 *  to the appropriate stream buffer.  The writer fetches messages off the appropriate stream
 *  buffer and writes them to the socket.<p>
 *
 *  Streams are identified by a byte-sized streamID.  A 1-byte stream id prefix is prepended to
 *  all messages sent in either direction over the socket.  Valid stream ids are:<br>
 *  - STREAM_IMAGE: connects a GoToMyPC host to a GoToMyPC client in an image-forwarding session<br>
 *  - STREAM_COMM: connects a CommPipeClientAdapter to a CommPipeServletAdapter<br>
 *<p>
 *  A stream is encapsulated by a {@link SessionStream} instance.<p>
 *
 *  In order to use a Session, one creates an instance, and then passes that instance into a
 *  {@link SessionReader} and a {@link SessionWriter} instance.  The {@link SessionReader} and
 *  {@link SessionWriter} each run in their own thread, and execute the {@link drainInput()} and
 *  {@link flushOutput()} methods (respectively).  It is the {@link drainInput()} and
 *  {@link flushOutput()} methods that actually interact with the socket.  The
 *  {@link SessionReader} and {@link SessionWriter} classes merely call those methods from
 *  within their runloops until an error is thrown.  Once that happens, they terminate their
 *  runloop, and invoke {@link closeSession()}.<p>
 *  
 *  On the read side of a Session, {@link drainInput()} fetches a message frame from the socket,
 *  appends it to the appropriate stream, and then returns. 
 *  {@link readPacket()} is a separate method that checks the streams, and returns any messages
 *  in them. Note that {@link readPacket()} <b>does</b> block while a message is not available.
 *  Messages are placed in a stream's internal buffer by {@link drainInput()}.<p>
 *  
 *  On the write side of a Session, one calls {@link writeMessage()} to place a message into the
 *  appropriate stream's buffer.  {@link writeMessage()} does not actually write anything to the
 *  socket; it blocks only while the stream's send window is exhausted.  The {@link flushOutput()}
 *  method fetches messages from the stream buffer and writes them onto the socket.
 *<p>
 */
public class Session {	
	/**
	 * Every frame is a 4-byte header (stream id byte, ACK count byte, 16-bit payload length)
	 * followed by the payload, so 8192 bytes covers header plus payload.
	 */
	public static final int S_MAX_PACKET_SZ = 8192;
	public static final int S_PACKET_HEADER_SZ = 4;
	/**
	 * For example, 8192 - 4 = 8188 bytes. drainInput rejects any longer length, and the reader and
	 * writer scratch buffers are sized to this value.
	 */
	public static final int S_PACKET_DATA_SZ = S_MAX_PACKET_SZ - S_PACKET_HEADER_SZ;
	// Maximum send and receive window sizes for SessionStream's private to this class,
	// i.e. SessionStream's that aren't installed into Session instances from the outside.
	// For now, these are better off on the conservative side.
	private static final int S_MAX_IMAGE_STREAM_SW = 32;   // max "send window" for image streams
	private static final int S_MAX_IMAGE_STREAM_RW = 32;   // max "receive window" for image streams
	public static final int S_COMM_STREAM_SW = 4;          // max "send window" for comm
	public static final int S_COMM_STREAM_RW = 4;          // max "receive window" for comm
	/**
	 * With a SYS send window of one, at most one ping is ever waiting for its ACK.
	 */
	private static final int S_SYS_STREAM_SW = 1;          // max "send window" for sys stream
	
	// local symbols
	private static final byte STREAM_SYS = 0x01;  // system stream
	/**
	 * This value is the first byte of every frame. drainInput accepts only STREAM_IMAGE,
	 * STREAM_COMM and STREAM_SYS there.
	 */
	public static final byte STREAM_IMAGE = 0x4D;  // image stream (0x4D == 77)
	public static final byte STREAM_COMM = 0x58;  // comm stream (0x58 == 88)
	
	public static final byte SYS_MSG_PING = 0x01; // ping msg type
	
	// Protocol version of this comm link.
	public static final int JEDI_COMM_PROTOCOL = 100;
	
	// Socket objects; the readerthread needs exclusive access to the input stream, and the writer thread
	// needs exclusive access to the output stream.  But, threads will share access to the object that
	// owns the iostreams.
	private Socket _socket = null;
	/**
	 * Only the writer thread (flushOutput) uses _out, and only the reader thread (drainInput) uses
	 * _in.
	 */
	private DataOutputStream _out = null;
	private DataInputStream _in = null;
	/**
	 * There is one lock per stream, so a writer blocked on a full comm send window does not hold
	 * up image writers, and the reverse.
	 */
	private Object _imgStreamWriteLock = new Object(); // use this LOCK when writing to image stream
	private Object _comStreamWriteLock = new Object(); // use this LOCK when writing to comm stream
	// keep track of whether this Session has been closed yet.
	private boolean _bSessionClosed = false;
	private Object _closeSessionMutex = new Object();
	// streams
	private SessionStream _imgStream = null;  // image stream
	private SessionStream _comStream = null;  // comm stream
	// "ACKs" for SYS stream; these must be tracked manually, and can take on a value of 0 or 1 only.
	private int _sysStreamSW = 0;
	// Counts EOFs on socket read; too many of them tear down the connection.
	private int _eofDeadlock = 0;
	/**
	 * flushOutput reads this on the writer thread to decide when to ping.
	 */
	private long _tLastRead = 0;
	// connection status; the timestamp of last read from each side of the pipe.
	private volatile long _tLastReadFromCommServer = 0;
	private volatile long _tLastReadFromRemotePeer = 0;
	/**
	 * Constructor. Registers a TCP Socket and its iostreams with this Session.
         * Also adds an image stream and a comm stream to the Session.
         * encryptImgStream indicates that the image in the stream will be encrypted
	 *
     * @param socket Socket <br>A connected TCP socket to the destination GoToMyPC host for this Session.
	 */
	public Session(Socket socket, DataInputStream in, DataOutputStream out,
					boolean encryptImgStream, String encryptionMode, byte []encryptionKey,
					int imgStreamSWSize, int imgStreamRWSize) {
		// register socket and iostreams into this Session instance
		_socket = socket;
		_in = in;
		_out = out;
		_bSessionClosed = false;

		// create the image stream
		_imgStream = new SessionStream(imgStreamSWSize > 0 ? imgStreamSWSize : 64,
				imgStreamRWSize > 0 ? imgStreamRWSize : 64, S_MAX_PACKET_SZ, true);
		if (encryptImgStream) {
			_imgStream.encryptWithModeAndKey(encryptionMode, encryptionKey);
		}
		
		// create the comm stream
		_comStream = new SessionStream(S_COMM_STREAM_SW, S_COMM_STREAM_RW, S_MAX_PACKET_SZ, false);	

		_sysStreamSW = 1;  // for STREAM_SYS: send window is fixed at 1

		// All timestamps start at construction time. The getters therefore count from creation
		// until the first frame, and no ping goes out before 5 seconds have passed.
		_tLastRead = System.currentTimeMillis();		
		_tLastReadFromCommServer = _tLastRead;
		_tLastReadFromRemotePeer = _tLastRead;
	}

	/**
	 *  Get stream-specific synchronization lock from stream identifier.
	 * @param streamID stream identifier
	 * @return stream-specific synchronization lock 
	 */
	private Object _getStreamWirteLock(byte streamID) throws IllegalArgumentException{
		Object lock;
		switch (streamID) {
			case STREAM_IMAGE: lock = _imgStreamWriteLock; break;
			case STREAM_COMM: lock = _comStreamWriteLock; break;
			default: throw new IllegalArgumentException("Illegal stream id");
		}
		return lock;		
	}
	
    /**
     * Stops this Session from relaying any more messages immediately. This method closes the
     * two streams associated with this Session and the underlying socket,
     * and it marks this Session instance as "closed."
     */
	public void closeSession() {
		// Allow multiple threads to attempt a close on this Session instance; first one in gets
		// to actually close it.
		synchronized (_closeSessionMutex) {
			// The first caller closes everything; later and concurrent callers find the flag set
			// and do nothing.
			if (!_bSessionClosed) {
				// close both of this Session's streams
				_imgStream.close();
				_comStream.close();
				// close underlying socket if it's not already been closed.
				try {
					// Closing the socket makes a reader blocked in readByte fail, which ends its
					// loop.
					_socket.close();
				} catch (Exception e) {
					// already closed
				}
				// mark this instance as "closed" so that further calls on it throw
				_bSessionClosed = true;
			}
		}
	}

	/**
     * Fetches the next message from one of this Session's input streams.
	 * Blocks for new data until either some data is received, or this session is closed
	 * @param payload byte[]<br>The payload of the message fetched from either this Session's commStream or its imgStream.  Note that the size of this buffer limits the size of messages that can be fetched from this Session. Pass a Buffer of size S_PACKET_DATA_SZ in order to be able to fetch messages off this Session. Clients are NOT required to pre-populate the entries of this array. 
	 * @param streamIDOut byte<br>An array who's first entry will be filled with the streamID of the stream from which the message was fetched.  This allows the caller to know which stream the message was fetched from.</br>
	 * @return int <br>The size of the message that was read into payload</br>
	 * @exception IllegalStateException <br>Thrown if this Session has had closeSession() called upon it.
     */
	public int readPacket(byte[] payload, byte[] streamIDOut) 
		throws IllegalStateException {
		// This polls every 10 ms because appendInPacket gives no notification. The streams are
		// closed before the flag is set, so a caller here can also get the streams'
		// IllegalArgumentException.
		while ((!_bSessionClosed) && (_comStream.getNInPackets() <= 0) && (_imgStream.getNInPackets() <= 0)) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// do nothing
			}
		}
		int payloadSz = 0;
		if (_bSessionClosed) {
			throw new IllegalStateException("Session closed");
		}
		// The comm stream has priority: an image packet is returned only when no comm packet is
		// waiting.
		if (_comStream.getNInPackets() > 0) {
			streamIDOut[0] = STREAM_COMM;
			payloadSz = _comStream.getInPacket(payload);
		} else {
			streamIDOut[0] = STREAM_IMAGE;		
			payloadSz = _imgStream.getInPacket(payload);
		}
		return payloadSz;
	}
	
	/**
     * Queues a message on either the communication or image stream of this Session. This method will block if the stream is currently
	 * in a full-buffer state.
	 * 
     * @param streamID byte<br>The stream to which we are sending the message. Valid values are STREAM_IMAGE and STREAM_COMM.</br>
     * @param msg byte[]<br>The message to write to the stream.</br>
     * @param size int<br>The size of the message to write to the stream, or -1 for the whole array.</br>
     * @return int<br> The packetID of the message written to the stream.<br>
     * @exception IllegalStateException <br>Thrown if this Session has had closeSession() called upon it.
     * @exception IOException <br>Thrown if the underlying stream cannot be written to.
     * @exception IllegalArgumentException <br>Thrown if the streamID param does not refer to a valid Session stream.
	 */
	public long writeMessage(byte streamID, byte[] msg, int size) 
							throws IOException, IllegalStateException, IllegalArgumentException {
		if (_bSessionClosed) {
			throw new IllegalStateException("Session closed");
		}
		long packetID = 0;
		// lock appropriate lock for the stream
		synchronized (_getStreamWirteLock(streamID)) {
			// A size of -1 means the whole array.
			if (size == -1) size = msg.length;
			SessionStream stream = null;
			switch (streamID) {
				case STREAM_IMAGE: stream = _imgStream; break;
				case STREAM_COMM: stream = _comStream; break;
				default: throw new IllegalArgumentException("Illegal stream id");
			}
			// we're supposed to block when in a full-buffer state.
			packetID = stream.appendOutPacket(msg, size);
		}
		return packetID;
	}
       

	/**
	 * Gets the next packet from this session's socket, and fills up the streams' internal buffers.
	 * Any ACK's carried by the packet will adjust the associated stream's send window
 	 * accordingly.  Similarly, IN packets will be added to the associated stream's buffer.
	 *
	 * @param payload Scratch space used internally by this method
	 *
	 * @exception IllegalStateException <br>Thrown if this Session has had closeSession() called upon it.
     * @exception IOException <br>Thrown if there are IOException's raised when reading the socket.
	 */
	public void drainInput(byte[] payload) 
		throws IOException, IllegalStateException, IllegalArgumentException {
		
		if (_bSessionClosed) {
			throw new IllegalStateException("Session closed");
		}

		// read the packet header off the socket
		SessionStream stream = null;
		byte streamID = -1;
		try {
			streamID = _in.readByte();
		} catch (EOFException e) {
			// count EOFException's; after too many of them give up on the connection
			_eofDeadlock++;
			if (_eofDeadlock > 10000) {
				// notify and pass through the exception
				Log.debug("*** EOF Deadlock detected.  Throwing exception to tear down and rebuild the connection.");
				throw e;
			}
			// The reader loop calls again right away, so this allows at most 10000 EOFs before the
			// connection is torn down.
			return;
		}
		switch (streamID) {
			case STREAM_IMAGE: stream = _imgStream; break;
			case STREAM_COMM: stream = _comStream; break;
			case STREAM_SYS: break;
			// An unknown id throws before the rest of the header is read. That ends the reader
			// thread and closes the session.
			default: throw new IllegalArgumentException("Illegal stream id");
		}
		// acks is a signed byte. Counts above 127 arrive negative and are ignored by the acks > 0
		// checks below.
		byte acks = _in.readByte();
		short payloadSz =_in.readShort();
		// This bound keeps readFully inside a payload buffer of S_PACKET_DATA_SZ bytes, which
		// callers must supply.
		if ((payloadSz < 0) || (payloadSz > S_PACKET_DATA_SZ)) {
			throw new IllegalArgumentException("Illegal packet length: " + payloadSz);
		}
		_in.readFully(payload, 0, payloadSz);
		
		// update timestamp of last read on this pipe
		_tLastRead = System.currentTimeMillis();
		// update timestamp of last good read per side of the pipe
		boolean readFromRemotePeer = false;
		// image stream packets and SYS packets without ACKs count as traffic from the remote peer
		if ((streamID == STREAM_SYS && acks == 0) || streamID == STREAM_IMAGE) {
			readFromRemotePeer = true;
		}
		_tLastReadFromCommServer = _tLastRead;
		if (readFromRemotePeer) {
			_tLastReadFromRemotePeer = _tLastReadFromCommServer;
		}
		
		// SYS stream packets carry only ACKs; other streams may carry ACKs and data together.
		if (streamID == STREAM_SYS) {
			// A SYS ACK returns the single ping credit. A total above 1 means the peer ACKed a
			// ping that was never sent.
			if (acks > 0) _sysStreamSW += acks;
			if (_sysStreamSW > S_SYS_STREAM_SW) {
				throw new IllegalArgumentException("SYS send window grew too big");
			}
			if (payloadSz > 0) {
				throw new IllegalArgumentException("Illegal SYS stream packet");
			}
		} else {
			// update the appropriate stream
			if (acks > 0 && stream.isFlowControlEnabled()) stream.growSendWindow(acks);
			// A zero-length frame carries only ACKs and adds nothing to the buffer.
			if (payloadSz > 0) stream.appendInPacket(payload, payloadSz);
		}
	}
	
	/**
	 * Flushes the contents of the internal send-buffers out over this Session's socket.
	 * Pending ACKs are sent in the packet headers; if nothing was written and the last read is
	 * at least 5 seconds old, a ping is sent on the SYS stream.
	 *
 	 * @param outputBuffer A scratch buffer used to fetch packets from the stream's outgoing buffer
	 * before writing them out over the socket.
	 * @exception IllegalStateException <br>Thrown if this Session has had closeSession() called upon it.
     * @exception IOException <br>Thrown if there are IOException's raised when writing the socket.
	 */
	public void flushOutput(byte[] outputBuffer) throws IOException, IllegalStateException, IllegalArgumentException {
		
		if (_bSessionClosed) {
			throw new IllegalStateException("Session closed");
		}
		
		try {
			SessionStream[] stream = new SessionStream[2];
			byte[] streamID = new byte[2];
			int SESSIONSTREAM_MAXPACKETS = 2;
	
			// set up a local pointer for each stream.
			stream[0] = _comStream;
			streamID[0] = STREAM_COMM;
			stream[1] = _imgStream;
			streamID[1] = STREAM_IMAGE;
			
			// attempt to write all data and ACKs that exist in the local packet queues
			boolean bPacketWritten = false;
			// The comm stream is drained before the image stream on every pass.
			for (int i = 0; i < SESSIONSTREAM_MAXPACKETS; i++) {
				SessionStream s = stream[i];
				byte sid = streamID[i];
				int outPayloadSz = 0;
				// write the packet over the wire.
				int acksToAdd = s.getAndClearACKsInSendQueue();
				// The loop sends every queued packet. ACKs are re-read after each frame, so ACKs
				// queued meanwhile ride on the next frame, and ACKs with no data go out in an
				// empty frame.
				while ((s.getNOutPackets() > 0) || (acksToAdd > 0)) {
					// set the bPacketWritten flag
					bPacketWritten = true; 
					outPayloadSz = 0;
					if (s.getNOutPackets() > 0) {
						outPayloadSz = s.getOutPacket(outputBuffer);
					} else {
						outPayloadSz = 0;
					}
					_out.writeByte(sid);  // stream identifier
					// writeByte sends the low 8 bits. The 255 cap on pending ACKs keeps the count
					// within one byte.
					_out.writeByte(acksToAdd);       // ACKs sent with packet (ie. flow control)
					_out.writeShort(outPayloadSz);   // packet payloadSize
					if (outPayloadSz > 0) {
						_out.write(outputBuffer, 0, outPayloadSz);  //packet data
					}
					acksToAdd = s.getAndClearACKsInSendQueue();
				}
			}
			
			// if we haven't written anything, write a ping on SYS stream so that
			// the communication partner knows that we're still alive.			
			if (!bPacketWritten && _sysStreamSW >= S_SYS_STREAM_SW) {
				// only write if last read has been more than 5 sec ago
				long secondsSinceLastRead = 
					(System.currentTimeMillis() - _tLastRead) / 1000;
				// Integer division: 4999 ms gives 4, so a ping needs a full 5000 ms with no frame
				// read.
				if (secondsSinceLastRead >= 5) {
					// send a ping message
					_sysStreamSW--;
					_out.writeByte(STREAM_SYS); // stream identifier
	                _out.writeByte(0);          // ACK
	                _out.writeShort(1);         // payloadSize
	                _out.writeByte(SYS_MSG_PING); // ping msg type
				}
			}

			// request the outputstream to send out all the write requests made to it
			_out.flush();

		} catch (IOException e) {
			throw e;
		}
	}

	public void encryptWithModeAndKey(String encryptionMode, byte[] encryptionKey) {
		_imgStream.encryptWithModeAndKey(encryptionMode, encryptionKey);
	}
	public boolean isEncrypted() {
		return _imgStream.isEncrypted();
	}
	public String getEncryptionMode() 	{
		return _imgStream.getEncryptionMode();
	}
	public byte[] getEncryptionKey()
	{
		return _imgStream.getEncryptionKey();
	}
	
	/**
	 * Milliseconds since any frame was read (_tLastReadFromCommServer).
	 */
	public long getMillisecondsSinceGood_CS() {
		return (System.currentTimeMillis() - _tLastReadFromCommServer);
	}
	/**
	 * Milliseconds since the last image frame or SYS frame without ACKs.
	 */
	public long getMillisecondsSinceGood_RemotePeer() {
		return (System.currentTimeMillis() - _tLastReadFromRemotePeer);
	}
}
