package com.seltaren.platform.device;

import com.seltaren.foundation.crypto.TLSSocketFactory;

import java.net.Socket;

public class TLSSocket
extends RawSocket {
	
	public TLSSocket(int inputBufferFullLength){
		super(inputBufferFullLength);
	}

	/**
	 * Any failure is wrapped in IllegalArgumentException, which RawSocket.open catches and reports
	 * as DeviceEvent.ERROR, not IO_ERROR.
	 */
	protected Socket _createSocket(){
		try {
			return TLSSocketFactory.get().createSocket(_domain, _port);
		} catch(Exception e) {
			throw new IllegalArgumentException("TLSSocket: error creating socket: ", e);
		}
	}

}
