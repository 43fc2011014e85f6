package com.seltaren.platform.commpipe.retransmission;

import static com.seltaren.platform.commpipe.retransmission.RetransmitCommModuleConstants.*;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.Deadline;
import com.seltaren.platform.commpipe.Packet;
import com.seltaren.platform.commpipe.exception.CommPipeException;
import com.seltaren.platform.commpipe.exception.CommPipeTimeoutException;

import java.util.Vector;

/**
 * 
 * Class definition of the RetransmitWindow class.
 * 
 * RetransmitWindow holds packets until they are acknowledged so that
 * they can be sent again over a lossy pipe.
 * 
 * Packets are added with appendPacket, copied out for sending with
 * copyNextIntoPacket, and removed once registerPacketDelivered is
 * called with their sequence number.  resendAllPackets makes every
 * unacknowledged packet available to be copied out again.
 * 
 * We throw an exception if we get a packet with a sequence number
 * that is unexpected.
 * 
 * This class must be thread-safe for multiple writers and multiple
 * readers.
 */
public class RetransmitWindow {

	/**
	 * The data of this window
	 */
	private Vector _items;
	
	/**
	 *	The index of the next packet to copy out; it moves back as
	 *	packets are acknowledged
	 */
	private int _currentIndex;

	/**
	 * The sequence number of the next packet to be added
	 */
	private int _currentSeq;

	/**
	 * The maximum number of items queued in the window
	 */
	private int _windowSize;
	
	/**
	 * condition variable for letting the outside world know when
	 * the window has opened up.  this is a standard signal method.
	 */
	private Object _isSpaceAvailableCond;
	
	/**
	 * condition variable for letting the outside world know when
	 * the window has packets to copy out.  this is a standard signal method.
	 */
	private Object _isNotEmptyCond;

	/**
	 * Object used as a mutex.
	 */
	private Object _windowLock;
	
	/**
	 * The exception thrown when a condition variable times out.
	 */
    private static final CommPipeTimeoutException kCommPipeTimeoutException =
												new CommPipeTimeoutException();
    /**
     * True once we have seen an acknowledgement number.  This is used
     * because we need a "special" ack for the first packet of every session.
     */
    private boolean _weHaveActuallySeenData = false;
    
    /**
     * This is the first ack issued.  It is essentially backwards from the
     * high ack number (in this case, 127) and it is used to guarantee that
     * we won't accidently have a false ack when new window information is
     * sent.
     */
    private static final int _initialAckBeforeWeHaveSeenAnyData = 127;
    
    private Mod _mod;

	/**
	 *  True when an acknowledgement is waiting to be sent
	 */
	private transient boolean _sequenceNumberIsNew;
	
	//------------------------------------------------------------
	// Initialization methods
	public RetransmitWindow(int windowSize, int packetSize, int moduloN) {
		// moduloN must exceed windowSize: packet counts are recovered by modular subtraction, so
		// more than moduloN - 1 held packets would look like fewer.
		_items = new Vector();
		_weHaveActuallySeenData = false;
		_windowSize = windowSize;
		_currentIndex = 0;
		_currentSeq   = 0;
		_isSpaceAvailableCond = new Object();
		_isNotEmptyCond = new Object();
		_windowLock = new Object();
		_sequenceNumberIsNew = false;
		_mod = new Mod(moduloN);
	}

	//------------------------------------------------------------
	// Handling Packets Methods
	public void appendPacket(Packet packet, Deadline deadline) 
				throws CommPipeException {
		// Uses the window's own next number, so outgoing packets are numbered as they are queued.
		appendPacket(packet, deadline, _currentSeq);
	}
	
	/**
	 * The space wait happens outside the lock and the sequence check under it; a mismatch throws
	 * and leaves the window unchanged. The packet object itself is stored.
	 */
	public void appendPacket(Packet packet, Deadline deadline, int sequenceNumber) 
				throws CommPipeException {
		
		waitUntilSpaceAvailable(deadline);
		
		synchronized (_windowLock) {
			if (sequenceNumber != _currentSeq) {
				throw new CommPipeUnexpectedSequenceNumberException(sequenceNumber, _currentSeq);
			}
			_items.addElement(packet);
			
			// mod increment the sequence number
			_currentSeq = _mod.increment(_currentSeq);
			
			notifyNotEmpty();
		}
	}

	/**
	 * Held packets before _currentIndex were copied out and await acknowledgement; those from it
	 * onward are pending. Item i has sequence _currentSeq - size + i modulo n: with _currentSeq
	 * 10, four items and index 1, the copied packet is 7.
	 */
	public int copyNextIntoPacket(Packet packet, Deadline deadline) throws CommPipeException {
		waitUntilNotEmpty(deadline);
		
		int sequenceNumber = -1;
		boolean retry = false;
		
		copy:
		synchronized (_windowLock) {
			// The wait and the copy are not atomic; if the pending packet is gone, both start over
			// against the same deadline.
			if (isEmpty()) {
				// another reader or an acknowledgement took the pending packet
				retry = true;
				break copy;
			}
			Packet srcPacket = (Packet) _items.elementAt(_currentIndex);
			// Checked before any copying, so an oversized packet throws without touching the
			// destination or the index.
			if (srcPacket.getLength() > packet.getMaxLength()) {
				String errStr = 
					"Insufficient space in destination packet. (" + 
					srcPacket.getLength() + " needed, " +
					packet.getMaxLength() + " available)";
				throw new CommPipeException(errStr);
			}
			System.arraycopy(srcPacket.getData(),
							 srcPacket.getOffset(),
							 packet.getData(),
							 packet.getOffset(),
							 srcPacket.getLength());
			packet.setLength(srcPacket.getLength());
			
			// sequence number is the current one minus the ones not sent
			sequenceNumber = _mod.subtract(_currentSeq, (_items.size() - _currentIndex));
			_currentIndex++;
		}
		if (retry) {
			return copyNextIntoPacket(packet, deadline);
		}
		
		notifySpaceAvailable();
		return sequenceNumber;
	}
	
	/**
	 * Removes front packets whose sequence numbers precede the given one: with the front packet at
	 * 6, registering 9 removes 6, 7 and 8. Only copied-out packets count; asking for more throws
	 * with expected -1.
	 */
	public void registerPacketDelivered(int numPacketsToRegister) 
		throws CommPipeUnexpectedSequenceNumberException {

	    Log.verbose("RetransmitWindow.registerPacketDelivered() registering packet #" + numPacketsToRegister + " currentSeq is " + _currentSeq + " and items.size is " + _items.size());
	    
		int numRegistered;
		synchronized (_windowLock) {
		    
		    // flag that we have seen at least one data packet
		    _weHaveActuallySeenData = true;
		    
			// The front's number is a plain difference that can go negative after wrapping;
			// Mod.subtract still gives the forward distance: front -3 (125), registering 127
			// removes 2.
			numRegistered = _mod.subtract(numPacketsToRegister, (_currentSeq - _items.size()));
			if (numRegistered > _items.size() ||
					numRegistered > _currentIndex) {
			    Log.warn("Registering more packets than we have outstanding.  This is a problem. details,");
			    Log.warn("\t numRegistered:\t" + numRegistered);
	            Log.warn("\t _items.size():\t" + _items.size());
	            Log.warn("\t _currentSeq:\t" + _currentSeq);
	            Log.warn("\t sequenceNumber:\t" + numPacketsToRegister);
	            Log.warn("\t _currentIndex:\t" + _currentIndex);
				throw new CommPipeUnexpectedSequenceNumberException(numPacketsToRegister, -1);
			} else {
				for (int i = 0; i < numRegistered; i++) {
					_items.removeElementAt(0);
				}
				_currentIndex -= numRegistered;
			}
			// Set on every call, even when nothing is removed, so the writer sends an ack.
			_sequenceNumberIsNew = true;
		}

		notifyNotEmpty();		// in case of waiting copyNextIntoPacket callers
		notifySpaceAvailable();	// in case of waiting appendPacket callers
	}
	
	public void resendAllPackets() {
		synchronized (_windowLock) {
			// Only the copy index moves; held packets keep their original sequence numbers when
			// resent.
			_currentIndex = 0;
		}
	}
	
	
	public void resendAck() {
	    synchronized (_windowLock) {
	        _sequenceNumberIsNew = true;
	    }
	}
	
	public int getSequenceNumberOfMostRecentlyDelivered() {
	    synchronized (_windowLock) {
	        int retval;
	        // Until the first registration this returns 127 and leaves the pending-ack flag as it
	        // is.
	        if (!_weHaveActuallySeenData) {
	            // see class variable comment; we do this to fix the case when 
	            // we have a packet with sequence number 0 AND a nonempty
	            // packet with ack 0.  If it were not for this case, we could
	            // just have safely "invented" a starting ack number of 0.
	            retval = _initialAckBeforeWeHaveSeenAnyData;
	        } else {
	            _sequenceNumberIsNew = false;
	            // The number of the front held packet, or _currentSeq when nothing is held.
	            retval = _mod.subtract(_currentSeq, _items.size());
	        }
	        return retval;
	    }
	}

	public boolean anyNewSequenceNumbersSinceLastCheck() {
		synchronized (_windowLock) {
			return _sequenceNumberIsNew;
		}
	}
	
	//------------------------------------------------------------
	// Internal Utility Methods
	private void waitUntilSpaceAvailable(Deadline deadline) throws CommPipeTimeoutException {
		try {
			synchronized (_isSpaceAvailableCond) {
				while ( !spaceIsAvailable() &&
						!deadline.isExpired()) {
					// notify() wakes one waiter, so the loop rechecks space and the deadline after
					// every wake.
					_isSpaceAvailableCond.wait(deadline.getWaitTimeInMs(CONDITION_SHORT_TIMEOUT));
				}
			}
		} catch (InterruptedException e) {
		    // An interrupt ends the wait without an exception; the check below throws only if the
		    // deadline has also passed.
		    Log.debug("RetransmitWindow.waitUntilSpaceAvailable() interrupted.");
		}
		if ( !spaceIsAvailable() &&
			 deadline.isExpired()) {
			throw kCommPipeTimeoutException;
		}
	}
	
	private void notifySpaceAvailable() {
		synchronized (_isSpaceAvailableCond) {
			_isSpaceAvailableCond.notify();
		}
	}

	private void waitUntilNotEmpty(Deadline deadline) throws CommPipeTimeoutException {
		try {
			synchronized (_isNotEmptyCond) {
				while ( isEmpty() &&
						!deadline.isExpired()) {
					_isNotEmptyCond.wait(deadline.getWaitTimeInMs());
				}
			}
		} catch (InterruptedException e) {
		    Log.debug("RetransmitWindow.waitUntilNotEmpty() interrupted.");
		    // Unlike the space wait, an interrupt here is reported as a timeout.
		    throw kCommPipeTimeoutException;
		}
		// Throws only when still empty after expiry; a packet that arrived at the deadline is
		// still taken.
		if ( isEmpty() &&
			 deadline.isExpired()) {
			throw kCommPipeTimeoutException;
		}
	}
	
	private void notifyNotEmpty() {
		synchronized (_isNotEmptyCond) {
			_isNotEmptyCond.notify();
		}
	}
	
	private boolean isEmpty() {
		// Empty means nothing left to copy out; copied but unacknowledged packets may still be
		// held.
		return ((_items.size() > 0) &&
			    (_items.size() > _currentIndex))
			    ? false
			    : true;
	}

	private boolean spaceIsAvailable() {
		// Counts every held packet, including unacknowledged ones, so windowSize bounds
		// unacknowledged data.
		return (_items.size() < _windowSize)
				?	true
				:	false;
	}
}
