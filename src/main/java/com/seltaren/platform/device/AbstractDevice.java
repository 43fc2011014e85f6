package com.seltaren.platform.device;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.TextUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * Base device: a reader thread fills _inputBuffer and a writer thread drains _outQueue. Subclasses
 * do the actual I/O in _recv, _send and _closeDevice.
 */
public abstract class AbstractDevice
implements IDevice {
	
	// TODO: this should be a device parameter
	private static final int _waitToWriteMs = 500;
	public static final String logLabel = "AbstractDevice: ";
	// listener
	private IDeviceListener _listener = null;
	private IProbingListener _probingListener = null;
	
	// reception indicator used for deciding when to notify probing success.
	private boolean _received = false;
	
	// send queue
	private Vector _outQueue = new Vector();
	
	// TODO: make sure this buffer only append, never move/delete data.
	private DataBuffer _inputBuffer = new DataBuffer();
	private final int _inputBufferFullLength;
	
	// transfer threads
	private ReaderThread _reader = null;
	private WriterThread _writer = null;

	public AbstractDevice(int inputBufferFullLength){
		_inputBufferFullLength = inputBufferFullLength;
	}
	
	/* IDevice extension */

	/**
	 * Subclass extends this method to include additional clean up code
	 * if needed. 
	 */
	public void cleanup() {
		close();
	}
	
	/**
	 * ONLY CALL THIS IN cleanup() OR AS RESULT OF A DeviceEvent.CLOSE MESSAGE.
	 */
	final public void close(){
		// The listener is cleared first, so no events reach it while the device and its threads
		// shut down.
		_listener = null;
		// The device is closed before the joins below, so that a thread blocked in _recv or _send
		// is released by the failing I/O.
		_closeDevice();
		_stopThread(_writer, _outQueue);
		_writer = null;
		_stopThread(_reader, _inputBuffer);
		_reader = null;
	}
	
	/**
	 * @param buffer	buffer could be empty.
	 */
	public void send(DataBuffer buffer) {
		synchronized(_outQueue) {
			// Empty buffers are never queued. Queuing does not wake the writer; call write()
			// afterwards.
			if( buffer.available() > 0 ) {
				_outQueue.addElement(buffer);
			}
		}
		if( Log.isLevelActive(4) ) {
			Log.verbose(logLabel + "sending " +
				TextUtil.toHex(buffer, buffer.getPosition(), 
					buffer.available(), " ")
				);
		}
	}

	/**
	 * @param buffer	to receive all currently available data. Buffer is
	 * empty if none available.
	 */
	public void recv(DataBuffer buffer) {
		// The caller's position is restored, so the appended bytes can be read from where they
		// start.
		int position = buffer.getPosition();
		try {
			synchronized(_inputBuffer) {
				_inputBuffer.rewind();
				buffer.append(_inputBuffer);
				// The input buffer is emptied here, and the notify wakes a reader that sleeps
				// because the buffer reached _inputBufferFullLength.
				_inputBuffer.reset();
				_inputBuffer.notifyAll(); // for blocking write
			}
		} catch(Exception e) {
			_handleException(e);
		}
		buffer.setPosition(position);
	}
	
	public void setListener(IDeviceListener listener) {
		_listener = listener;
	}
	
	public void setProbingListener(IProbingListener listener) {
		_probingListener = listener;
	}

	public boolean hasInputData() {
		synchronized(_inputBuffer) {
			return _inputBuffer.getLength() > 0;
		}
	}
	
	public boolean hasOutputData() {
		synchronized(_outQueue) {
			return !_outQueue.isEmpty();
		}
	}

	/**
	 * Call to restart the writer thread. Probably there is a new 
	 * target for writing.
	 */
	public void write() {
		synchronized(_outQueue) {
			_outQueue.notifyAll();
		}
	}
	
	/**
	 * Call to restart the reader thread. Probably the receive buffer 
	 * was full but now contains new free space. Real purpose is to 
	 * notify the reader to accept any pending data.
	 */
	public void read() {
		synchronized(_inputBuffer) {
			_inputBuffer.notifyAll();
		}
	}
	
	/** Does nothing by default; subclasses may use the connection id. */
	public void setConnectionId(Object connectionId){}
	
	/* Methods for subclasses */

	protected void _beginThreads() {
		_writer = new WriterThread();
		_writer.start();
		_reader = new ReaderThread();
		_reader.start();
	}
	
	/**
	 * Central exception handler. Conversion to DeviceEvent occurs here.
	 * Subclasses can override to add specific instanceof clauses, but should
	 * still call this method using super._handleException(e).
	 * 
	 * @param e Exception to process.
	 */
	protected void _handleException(final Exception e) {
		Log.debug(logLabel + "handle exception: " + e);
		if (e instanceof IOException) {
			_reportEvent(DeviceEvent.IO_ERROR);
		} else 
		if (e instanceof SecurityException) {
			_reportEvent(DeviceEvent.SECURITY_ERROR);
		} else {
			_reportEvent(DeviceEvent.ERROR);
		}
	}

	/**
	 * Report device event to listener.
	 * 
	 * @param event	IDevice event code.
	 */
	protected void _reportEvent(final int event) {
		final IDeviceListener listener = _listener;	// local variable is safe 
		
		if (listener != null) {
			try {
				listener.handleDeviceEvent(event);
			} catch(Exception e) {
				Log.fatal(logLabel + "report event " + event + ", got exception " + e);
			}
		}
	}

	private void _stopThread(DeviceThread runner, Object lock) {
		if(runner != null) {
			final String name = runner.getName();
			Log.debug(logLabel + "signaling to stop thread " + name);
			// proceed is cleared before the notify, so the woken thread leaves its loop instead of
			// waiting again.
			runner.proceed = false;
			if( !runner.isAlive() ){
				Log.debug(logLabel + "Thread " + name + " not running.");
				return;
			}
			// wakes up the thread if sleeping.
			synchronized(lock) {
				lock.notifyAll();
			}
			Log.debug(logLabel + "waiting for thread " + name);
			try {
				runner.join();
				Log.debug(logLabel + "thread " + name + " ended.");
			} catch (Exception e) {
				Log.warn("Error joining thread " + runner.getName());
			}
		}
	}
	
	/**
	 * Contract for subclasses. _recv returns the bytes read, 0 for none yet, or a negative value
	 * to close. _send returns the bytes consumed, 0 to retry after _waitToWriteMs, or a negative
	 * value for an I/O error.
	 */
	protected abstract void _closeDevice();
	protected abstract int _recv(byte[] reader_buffer);
	protected abstract int _send(DataBuffer bufferToWrite);

	/* Inner classes */
	
	abstract class DeviceThread extends Thread {
		public boolean proceed = true;
		
		public DeviceThread(String func) {
			super(func);
		}

		public void run() {
			Log.info(logLabel + "starting thread " + getName());
			try {
				while( proceed ){
					if( !_runSlice() ) break;
				}
			} catch(Exception e) {
				// Exceptions raised after proceed was cleared come from close() and are not
				// reported.
				if( proceed ) _handleException(e);
			}
			Log.info(logLabel + "terminating thread " + getName());
		}
		
		/**
		 * @return true to continue the read/write loop. 
		 * Return false to return from the run() method.
		 * @throws Exception on failure; handled by run().
		 */
		protected abstract boolean _runSlice() throws Exception ;		
	}
	
	class ReaderThread extends DeviceThread {
		/**
		 * The fill check runs before the read, so the buffer can pass its limit by up to one
		 * chunk. For example, 40959 + 20480 bytes.
		 */
		byte[] buf = new byte[20 * 1024]; // the read chunk size
		
		public ReaderThread() {
			super("reader");
		}

		protected boolean _runSlice() throws Exception {
			if( !isOpen() ) return false;
			
			boolean bufferFull;
			synchronized(_inputBuffer){ 
				// important that both length and buffer can't change between queries.
				bufferFull = _inputBufferFullLength <= _inputBuffer.getLength();
			}
			if( bufferFull ) {
				// The listener is told first, so it can drain with recv(), which wakes this
				// thread.
				_reportEvent(DeviceEvent.NOTIFY);
				synchronized(_inputBuffer){ 
					// The check is repeated under the lock, because recv() may have emptied the
					// buffer since the first check. Waiting then would miss its notify.
					if( _inputBufferFullLength <= _inputBuffer.getLength() ) {
						_inputBuffer.wait(); // sleep
					}
				}
			}
			final int received = _recv(buf);
			// Zero means no data yet, so the reader polls again.
			if(received == 0) {
				return true;
			}
			// A negative count means end of stream or a read failure, and it ends the reader.
			if(received < 0) {
				Log.debug(logLabel + "error reading from device.");
				_reportEvent(DeviceEvent.CLOSE);
				return false;
			}
			synchronized(_inputBuffer){
				_inputBuffer.write(buf, 0, received);
			}
			_reportEvent(DeviceEvent.NOTIFY);
			// This marks that data has arrived; the writer needs it before it reports probing
			// success.
			_received = true;
			return true;
		}
		
	}
	
	class WriterThread extends DeviceThread {
		private Vector _queue = new Vector();
		
		public WriterThread() {
			super("writer");
		}
		
		protected boolean _runSlice() throws Exception {
			final Vector queue;
			boolean ok;
			synchronized(_outQueue) { // outer sync is for getting the queue
				if( _outQueue.isEmpty() ){
					_outQueue.wait();
					if( _outQueue.isEmpty() ) return true;
				}
				// The batch is moved to the thread-private _queue, so send() can queue more while
				// the batch is written outside the lock.
				_queue.addAll(_outQueue);
				_outQueue.removeAllElements();
				queue = _queue;
				ok = true;
			}
			for(int i = 0; proceed && ok && i < queue.size(); ++i) {
				DataBuffer buffer = (DataBuffer) queue.elementAt(i);
				while(proceed && ok 
						&& buffer.available() > 0){
					final int written = _send(buffer);
					if(written > 0) {
						buffer.skipBytes(written);
					} else if(written == 0) {
						// nothing written yet; wait and retry.
						sleep(_waitToWriteMs);
					} else {
						_reportEvent(DeviceEvent.IO_ERROR);
						ok = false;
					}				
				}
			}
			queue.removeAllElements();
			// CLEAR2SEND is sent only when the whole batch went out and nothing new was queued.
			// Probing success also needs received data, and it fires once per device.
			if( ok && _outQueue.isEmpty() ) {
				if( _probingListener != null && _received ) {
					_probingListener.handleProbingSuccess();
					_probingListener = null;
				}
				_reportEvent(DeviceEvent.CLEAR2SEND);
			}
			// false ends the writer thread after a send error.
			return ok;
		}		
	}

}
