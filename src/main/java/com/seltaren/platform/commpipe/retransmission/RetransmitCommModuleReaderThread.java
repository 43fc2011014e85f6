package com.seltaren.platform.commpipe.retransmission;

import com.seltaren.platform.commpipe.exception.StackLogger;

import java.io.IOException;

/**
 *	RetransmitCommModuleReaderThread calls RetransmitCommModule.drainFromInput 
 *	to read data from the stream continuously.
 *	
 *	There should be only one per instance. 
 */
class RetransmitCommModuleReaderThread extends Thread {

	RetransmitCommModule _retransmission;
	
	public RetransmitCommModuleReaderThread(RetransmitCommModule retransmission) {
		super("RetransmitCommModuleReaderThread");
		_retransmission = retransmission;
	}
	
	/**
	 * Loops until drainFromInput throws. An IOException is only logged and the thread ends with
	 * the module left open; any other exception also closes the module.
	 */
	public void run()  {
		try {
			while (true) {
				_retransmission.drainFromInput();
			}
		} catch (IOException ioe) {
			StackLogger.log(ioe);
		} catch (Exception e) {
			StackLogger.log("RetransmitCommModuleReaderThread EXITING.  caught [" + e + "]", e);
			_retransmission.close();
		}
	}
	
}
