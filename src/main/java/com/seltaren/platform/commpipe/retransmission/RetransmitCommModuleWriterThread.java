package com.seltaren.platform.commpipe.retransmission;

import com.seltaren.platform.commpipe.exception.StackLogger;

import java.io.IOException;

/**
 *	RetransmitCommModuleWriterThread calls RetransmitCommModule.flushToOutput 
 *	to write data to the encapsulated CommModule continuously.
 *	
 *	There should be only one per instance. 
 */
class RetransmitCommModuleWriterThread extends Thread {

	RetransmitCommModule _retransmission;
	
	public RetransmitCommModuleWriterThread(RetransmitCommModule retransmission) {
		super("RetransmitCommModuleWriterThread");
		_retransmission = retransmission;
	}
	
	/**
	 * flushToOutput sends at most one packet per call, so this loop runs for the life of the pipe.
	 * As in the reader, only non-IO exceptions close the module.
	 */
	public void run()  {
	    try {
	        while (true) {
	            _retransmission.flushToOutput();
	        }
	    } catch (IOException ioe) {
	        StackLogger.log(ioe);
	    } catch (Exception e) {
	        StackLogger.log("RetransmitCommModuleWriterThread EXITING.  caught [" + e + "]\n", e);
	        _retransmission.close();
	    }
	}
	
}
