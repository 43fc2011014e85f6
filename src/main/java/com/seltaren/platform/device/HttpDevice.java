/*
 * Carries device traffic over HTTP: the first nonempty send posts to baseUrl + "/Join", which
 * opens the long-lived down-link connection and starts the reader and writer threads. Later sends
 * are queued for the writer thread, which posts each chunk on a fresh connection to the uplink URL
 * built by setConnectionId. The reader thread polls the down-link stream instead of blocking on
 * it.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * _recv() polls the down-link stream's available() instead of blocking
 * on a read.
 */
public class HttpDevice
extends AbstractDevice {

	public static final String logLabel = "HttpDevice: ";
	private static final int maxPktLen = 60 * 1024;
	private String _baseUrl = null;

	private URLConnection _downLink = null;
	private InputStream _stream = null;
	private String _upUrl = null;
	/**
	 * Cleared on the first nonempty send, so only that send joins and every later one is queued.
	 */
	private boolean _needJoin = true;
	
	public HttpDevice(int inputBufferFullLength){
		super(inputBufferFullLength);
	}
	
	/* IDevice extension. */
	
	protected void _closeDevice() {
		try {
			if(_stream != null) {
				_stream.close();
			}
		} catch(Exception e) {
			Log.debug(logLabel + "close failed: " + e);
		}
		_stream = null;
		_downLink = null;
	}

	public void setTarget(String baseUrl) {
		if (isOpen()) {
			_reportEvent(DeviceEvent.IO_ERROR);
		} else {
			_baseUrl = baseUrl;
		}
	}
	
	public boolean isOpen() {
		return _downLink != null; 
	}

	/**
	 * No connection is made here; the join happens on the first send, so isOpen stays false until
	 * then.
	 */
	public void open() {
		_reportEvent(DeviceEvent.CONNECT);
	}
	
	public void send(DataBuffer buffer) {
		if( buffer.available() == 0 ){
			return;
		}
		synchronized(this) {
			if(_needJoin) {
				_needJoin = false;
				_join(buffer);
			} else {
				super.send(buffer);
			}
		}
	}

	/**
	 * The result is baseUrl + "/Uplink?" + the id's string form; until this is called _upUrl is
	 * null and _send returns 0, so the writer thread waits and retries.
	 */
	public void setConnectionId(Object connectionId) {
		_upUrl = _baseUrl + "/Uplink?" + connectionId;
	}

	protected int _recv(byte[] buffer) {
		// Stays -1 when there is no down-link or reading fails, which makes the reader thread
		// report CLOSE and stop.
		int read = -1;
		if( _downLink != null ) {
			try {
				if(_stream == null) {
					Log.debug(logLabel + "initializing down-link.");
					_stream = _downLink.getInputStream();
				}
				if( _stream.available() > 0 ){
					read =  _stream.read(buffer);
				} else {
					// Returning 0 makes the reader thread loop and poll again rather than block.
					read = 0;
				}
			} catch(Exception e) {
				Log.error(logLabel + "error receiving data: " + e);
			}
		}
		return read;
	}

	/** 
	 * Opens a new connection for each uplink packet of at most maxPktLen
	 * bytes; a response body of more than 4 bytes counts as an error.
	 */
	protected int _send(DataBuffer buffer) {
		int written = 0;

		if(_upUrl != null) {
			written = buffer.available();
			// Caps one post at 61440 bytes; the writer thread skips only the returned count and
			// calls again for the rest.
			if(written >= maxPktLen) {
				written = maxPktLen;
			}
			OutputStream stream = null;
			InputStream thru = null;
			try {
				URLConnection link = new URL(_upUrl).openConnection();
				link.setDoOutput(true);
				link.setUseCaches(false);
				stream = link.getOutputStream();
				stream.write(buffer.getBuffer(), buffer.getPosition(), written);
				thru = link.getInputStream();
				// An uplink reply is expected to carry at most 4 bytes of body.
				if(thru.available() > 4) {
					Log.error(logLabel + "uplink received response body.");
					written = -1;
				}
			} catch(Exception e) {
				Log.error(logLabel + "uplink exception: " + e);
				written = -1;
			}
			if( stream != null ){
				try {
					stream.close();
				} catch(Exception e) {
					Log.warn(logLabel + "error closing output stream: " + e);
				}
			}
			if( thru != null ) {
				try {
					thru.close();
				} catch(Exception e) {
					Log.warn(logLabel + "error closing input stream: " + e);
				}
			}
		}
		return written;
	}

	private void _join(DataBuffer buffer) {
		Log.info(logLabel + "connecting to " + _baseUrl);
		OutputStream out = null;
		try{
			// On success _downLink makes isOpen true; on failure it is reset to null so the device
			// reads as closed.
			_downLink = new URL(_baseUrl + "/Join").openConnection();
			_downLink.setDoOutput(true);
			_downLink.setUseCaches(false);
			out = _downLink.getOutputStream();
			out.write( buffer.getBuffer(), 
				buffer.getPosition(), buffer.available());
			// not dependent on uplink
			_beginThreads();
		}catch(Exception e){
			_downLink = null;
			_handleException(e);
		}
		if( out != null ){
			try{
				out.close();
			}catch(Exception e){
				Log.warn(logLabel + "error closing output stream for downlink: " + e);
			}
		}
	}
}
