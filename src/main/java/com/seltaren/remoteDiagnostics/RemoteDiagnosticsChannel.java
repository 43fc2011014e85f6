/*
 * Opens two channels on a session: one sends compressed diagnostics documents out, and one
 * receives command documents that are passed to a single registered listener. The session and both
 * channel handles are static fields, so the static send path works once any instance has been
 * constructed. A second instance reuses channels that are already open instead of activating new
 * ones. Incoming epochs are filtered to the command channel, and each packet in them is decoded
 * into an ECContainer. dispose unsubscribes both channels and clears them, so a later construction
 * activates them again.
 */
package com.seltaren.remoteDiagnostics;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.Compressor;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

public class RemoteDiagnosticsChannel implements IChannelListener
{
    private static final int CH_REMOTEDIAGNOSTICS = 30;
    private static final int CH_REMOTEDIAGNOSTICSCOMMAND = 32;
    /**
     * These are static and shared by every instance; each constructor call overwrites the session,
     * but a channel is only activated while its field is still null.
     */
    private static IMSession _mSession = null;
    private static IMChannel _remoteDiagnosticChannel = null;
    private static IMChannel _remoteDiagnosticCommandChannel = null;
    /**
     * The only receiver of decoded command documents; while it is null, incoming command epochs
     * are dropped with a warning.
     */
    IRemoteDiagnosticsListener _remoteDiagnosticsListener = null;

    public RemoteDiagnosticsChannel(IMSession mSession)
    {
        _mSession = mSession;
        createRemoteDiagnosticChannel();
        createRemoteDiagnosticCommandChannel();
    }

    /**
     * Swaps each adjacent pair of bytes in place and returns the same array, which turns UTF-16BE
     * output into little-endian order: the letter A, 0x00 0x41, becomes 0x41 0x00. It needs an
     * even length, which any UTF-16 encoding produces.
     */
    private static byte[] _swapBytes(byte[] data) {  
    	for (int i = 0; i < data.length; i+=2) {  
    		byte temp = data[i];  
    		data[i] = data[i+1];  
    		data[i+1] = temp;  
    	}
    	return data;  
    }   

    /**
     * The diagnostics channel must already be active. The text comes from toString with single
     * quotes turned into double quotes, is encoded, swapped and compressed, then wrapped in a
     * rewound buffer so the packet is read from its start. The epoch is sent before the packet
     * created for it.
     */
    public static void _sendRemoteDiagnosticsDocument(Object document) throws Exception
    {
    	Log.info("Start _sendRemoteDiagnosticsContainer");
        byte[] data;

        String text = document.toString();
        text = text.replace('\'','\"');
        data = text.getBytes("UTF-16BE");
      
        data = Compressor.compress(_swapBytes(data));
        DataBuffer dataBuffer = new DataBuffer();
        dataBuffer.write(data);
        dataBuffer.rewind();

        Log.info("_sendRemoteDiagnosticsDocument");

        MEpoch mEpoch= _remoteDiagnosticChannel.createEpoch();
        MPacket mPacket = _remoteDiagnosticChannel.createPacket(mEpoch, dataBuffer);
        _remoteDiagnosticChannel.sendEpoch(mEpoch);
        _remoteDiagnosticChannel.sendPacket(mPacket);
    }

	/**
	 * Does nothing when no diagnostics channel is active, and logs any failure instead of
	 * throwing, so callers need no guard of their own.
	 */
	public static void PublishRemoteDiagnostics(Object document) {
		if (_remoteDiagnosticChannel != null) {
			Log.info("PublishRemoteDiagnostics");
			try {
				_sendRemoteDiagnosticsDocument(document);
			} 
			catch (Exception e) {
				Log.error("Sending remote diagnostics: " + e);
			}
		}
	}

	public void dispose() {
		if (_remoteDiagnosticChannel != null) {
			_remoteDiagnosticChannel.unsubscribe();
		}
		_remoteDiagnosticChannel = null;
		if (_remoteDiagnosticCommandChannel != null) {
			_remoteDiagnosticCommandChannel.unsubscribe();
		}
		_remoteDiagnosticCommandChannel = null;
	}

	private void createRemoteDiagnosticChannel() {
		if (_remoteDiagnosticChannel == null) {
			// If activation fails the field stays null, so constructing another instance tries
			// again.
			_remoteDiagnosticChannel = _mSession.activate(CH_REMOTEDIAGNOSTICS, 1, null);  
			if (_remoteDiagnosticChannel==null) {
				Log.error("RemoteDiagnostic.createRemoteDiagnosticChannel() - unable to create channel: " + CH_REMOTEDIAGNOSTICS);
				return;
			}
			_remoteDiagnosticChannel.subscribe(this);
			Log.info("RemoteDiagnostic.createRemoteDiagnosticChannel() - subscribed to channel");
		}
	}

	private void createRemoteDiagnosticCommandChannel() {
		if (_remoteDiagnosticCommandChannel == null) {
			_remoteDiagnosticCommandChannel = _mSession.activate(CH_REMOTEDIAGNOSTICSCOMMAND, 2, null);  
			if (_remoteDiagnosticCommandChannel==null) {
				Log.error("RemoteDiagnostic._remoteDiagnosticCommandChannel() - unable to create channel: " + CH_REMOTEDIAGNOSTICSCOMMAND);
				return;
			}
			_remoteDiagnosticCommandChannel.subscribe(this);
			Log.info("RemoteDiagnostic._remoteDiagnosticCommandChannel() - subscribed to channel");
		}
	}

	public void subscribe(IRemoteDiagnosticsListener listener)
    {
        _remoteDiagnosticsListener = listener;
    }

    public void unsubscribe()
    {
        _remoteDiagnosticsListener = null;
    }

    // IChannelListener
    public void handleChannelEnable(IMChannel mChannel)
    {
    	Log.info("RemoteDiagnostic.handleChannelEnable(): " + mChannel);
    }

    public void handleEpoch(IMChannel mChannel, MEpoch mEpoch)
    {
        // Epochs on the outbound diagnostics channel are ignored here; only command epochs are
        // decoded.
        if(mChannel == _remoteDiagnosticCommandChannel)  {
	    	if (_remoteDiagnosticsListener == null) {
	    		Log.warn("RemoteDiagnostic: no listener.");
	    		return;
	    	}
	        IntegerSet working = mEpoch.working;
	        if (working == null) {
	        	Log.warn("An empty epoch is received on channel " + mChannel + "; epoch = " + mEpoch);
	            return;
	        }
	        IntegerSet.Iterator it = working.getIterator();
	        while (it.hasNext()) {
	            try
	            {
	                // If one packet fails, the error is logged and the loop goes on with the rest
	                // of the epoch's sequence numbers.
	                _handlePacket(mEpoch, it.next());
	            }
	            catch (Exception e)
	            {
	                Log.error("RemoteDiagnostic.handleEpoch(): " + e);
	            }
	        }
        }
    }

    private void _handlePacket(MEpoch mEpoch, int sequence) throws Exception
    {
        MPacket packet = _remoteDiagnosticCommandChannel.getPacket(mEpoch, sequence);
        if (packet == null)
        {
            Log.warn("Received null packet: " + sequence);
            return;
        }
        DataBuffer dataBuffer = packet.data;
        // Everything after this leading int, whatever its length, becomes the container bytes.
        dataBuffer.readInt();// Skip the leading int before the content.
        int size = dataBuffer.available();
        byte[] data = new byte[size];
        dataBuffer.readFully(data);

        ECContainer container = new ECContainer(data);
        _remoteDiagnosticsListener.handleRemoteDiagnosticsRequest(container);
    }

}
