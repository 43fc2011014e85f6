package com.pelvaro.foundation;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * CommonMessageComposer is used to add a common message header CRC to an (S)GS message payload
 * received from a MessageChannel.
 * 
 *
 */
public final class CommonMessageComposer {

	private final int 	_kHeaderSize 	= 16;
	private final int 	_kCrcOffset		= 4;
	
	private final int _messageComponent;
	private final short _messageVersion;
	private final short _messageKind;
	
	public CommonMessageComposer(int messageComponent, short messageVersion, short messageKind)
	{
		_messageComponent = messageComponent;
		_messageVersion = messageVersion;
		_messageKind = messageKind;
	}
	
	/**
	 * compose the packet
	 * @param data
	 * @return
	 */
	public byte [] compose(byte [] data) {
		
		// Big-endian layout: CRC(4), component(4), version(2), kind(2), reserved(4), then the
		// payload. A 10-byte payload gives a 26-byte message.
		byte[] message = new byte[data.length + _kHeaderSize];		
		ByteBuffer messageWriter = ByteBuffer.wrap(message);

		messageWriter.putInt(0); 				// CRC will be added at the end.
		messageWriter.putInt(_messageComponent); 	
		messageWriter.putShort(_messageVersion); 	
		messageWriter.putShort(_messageKind);
		messageWriter.putInt(0); 				// reserved for future use
		
		messageWriter.put(data);
		
		// calculate CRC.		
		CRC32 crcCalculator = new CRC32();
		// The CRC covers everything after the CRC field, header fields included. For 26 bytes that
		// is offsets 4 to 25, 22 bytes in all.
		crcCalculator.update(message, _kCrcOffset, message.length - _kCrcOffset);

		// The absolute put at index 0 overwrites the placeholder without moving the buffer
		// position.
		messageWriter.putInt(0, (int) crcCalculator.getValue());
		
		return message;
	}

}
