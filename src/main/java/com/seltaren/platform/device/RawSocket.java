/*
 * Carries device traffic over a TCP socket. open() creates the socket through the overridable
 * _createSocket, takes its streams, starts the reader and writer threads and reports CONNECT; if
 * anything fails, the exception becomes a device event and no threads start.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class RawSocket
extends AbstractDevice {

	public static final String logLabel = "RawSocket: ";
	protected String _domain;
	protected int _port = 0;
	
	private Socket _socket = null;
	private OutputStream _outputStream = null;
	private InputStream _inputStream = null;
	
	public RawSocket(int inputBufferFullLength){
		super(inputBufferFullLength);
	}
	
	/* IDeviceExtension */

	protected void _closeDevice() {
		// A failure in one close skips the later ones in this block; all three fields are cleared
		// regardless, so isOpen becomes false.
		try{
			if(_inputStream != null) {
				_inputStream.close();
			}
			if(_outputStream != null) {
				_outputStream.close();
			}
			if(_socket != null) {
				_socket.close();
			}
		} catch(Exception e){
			Log.debug(logLabel + "close failed: " + e);
		}
		_inputStream = null;
		_outputStream = null;
		_socket = null;
	}

	public void setTarget(String domain, int port) {
		// While connected the target stays unchanged and IO_ERROR is reported.
		if( isOpen() ){
			_reportEvent(DeviceEvent.IO_ERROR);
		}else{
			_domain = domain;
			_port = port;
		}
	}

	public boolean isOpen() {
		return _socket != null;
	}

	protected Socket _createSocket() throws Exception {
		return new Socket(_domain, _port);
	}
	
	public void open() {
		Log.info(logLabel + "opening TCP connection to " + _domain + ":" + _port);
		try {
			_socket = _createSocket();
			_outputStream = _socket.getOutputStream();
			_inputStream = _socket.getInputStream();
		} catch (Exception e) {
			Log.debug(logLabel + "open failed");
			_handleException(e);
			return;
		}
		_beginThreads();
		_reportEvent(DeviceEvent.CONNECT);
	}

	protected int _recv(byte[] buffer) {
		int received;
		try {
			// Blocks until data arrives; end of stream returns -1, like an exception, which makes
			// the reader thread report CLOSE.
			received = _inputStream.read(buffer);
		} catch(Exception e) {
			Log.debug(logLabel + "read failed: " + e);
			received = -1;
		}
		return received;
	}

	protected int _send(DataBuffer buffer) {
		// The whole available range is written in one call, so the writer thread skips the entire
		// buffer on success.
		final int written = buffer.available();
		int sent = written;
		try {
			_outputStream.write(buffer.getBuffer(), buffer.getPosition(), written);
			_outputStream.flush(); // can block
		} catch(Exception e) {
			Log.debug(logLabel + "write failed: " + e);
			sent = -1;
		}
		return sent;
	}
	
}
