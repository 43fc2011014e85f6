package com.pelvaro.foundation;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Checks and splits the 16-byte common header. If parse throws, getters may already show the new
 * header fields while the message data still belongs to the previous parse.
 */
public final class CommonMessageHeaderParser
{

    private final int   _kHeaderSize   = 16;
    private final int   _kCrcOffset    = 4;

    private int         _componentTag;
    private short       _messageVersion;
    private short       _messageKind;

    private byte[]      _message;
    private ByteBuffer  _messageByteBuffer;

    private final int   _verifyComponentTag;
    private final short _verifyMessageKind;

    /**
     * Parse the (S)GS common header for any component, while also accepting any and all message kinds.
     */
    public CommonMessageHeaderParser()
    {
        // Zero means "no check". This parser therefore accepts any component and any non-zero
        // kind, and the verifying constructor cannot demand tag 0 or kind 0.
        _verifyComponentTag = CommonMessageDefs.kNullMessageComponent;
        _verifyMessageKind = CommonMessageDefs.kNullMessageKind;
    }

    /**
     * Parse the (S)GS common header for specific component and message kind.
     * 
     * @param messageComponent
     * @param messageKind
     */
    public CommonMessageHeaderParser(int messageComponent, short messageKind)
    {
        _verifyComponentTag = messageComponent;
        _verifyMessageKind = messageKind;
    }

    /**
     * Parse the (S)GS common header, verify the message CRC checksum and return the header information for further
     * processing.
     * 
     * @param message
     *            the packet to be parsed
     * @throw IllegalArgumentException for malformed packets
     */
    public void parse(byte[] message)
    {
        // Guarantees the header reads below cannot run past the end. A message of exactly 16 bytes
        // has an empty payload.
        if (message.length < _kHeaderSize)
        {
            throw new IllegalArgumentException("Message too short");
        }

        ByteBuffer messageReader = ByteBuffer.wrap(message);

        int messageCrcChecksum = messageReader.getInt();
        int computedCrcChecksum = 0;

        CRC32 crcCalculator = new CRC32();
        // Same range as the composer: byte 4 through the end, header fields included.
        crcCalculator.update(message, _kCrcOffset, message.length - _kCrcOffset);
        computedCrcChecksum = (int) crcCalculator.getValue();

        if (messageCrcChecksum != computedCrcChecksum)
        {
            throw new IllegalArgumentException("Message checksum incorrect");
        }

        _componentTag = messageReader.getInt();
        _messageVersion = messageReader.getShort();
        _messageKind = messageReader.getShort();

        // Kind 0 is rejected for every message, even by the no-check constructor.
        if (_messageKind == CommonMessageDefs.kNullMessageKind)
        {
            throw new IllegalArgumentException("Invalid message kind");
        }

        // Skipping the reserved field leaves the buffer position at offset 16, the start of the
        // payload.
        messageReader.getInt(); // Reserved for future use.

        if (_verifyComponentTag != CommonMessageDefs.kNullMessageComponent &&
                _componentTag != _verifyComponentTag)
        {
            throw new IllegalArgumentException("Message component mismatch");
        }

        if (_verifyMessageKind != CommonMessageDefs.kNullMessageKind &&
                _messageKind != _verifyMessageKind)
        {
            throw new IllegalArgumentException("Message kind mismatch");
        }

        _message = message;
        // The buffer is kept at position 16, so getMessageView slices out only the payload.
        _messageByteBuffer = messageReader;
    }

    /**
     * @return the MessageComponent extracted from the (S)GS header
     */
    public int getMessageComponent()
    {
        return _componentTag;
    }

    /**
     * @return the MessageVersion extracted from the (S)GS header
     */
    public short getMessageVersion()
    {
        return _messageVersion;
    }

    /**
     * @return the MessageKind extracted from the (S)GS header
     */
    public short getMessageKind()
    {
        return _messageKind;
    }

    /**
     * @return the remaining message payload wrapped in a ByteBuffer (to be used as a convenience for further parsing)
     */
    public ByteBuffer getMessageView()
    {
        // Each call gives a fresh slice with its own position over the same array. Writes through
        // it change the parsed message.
        return _messageByteBuffer.slice();
    }

    /**
     * @return the offset of the message data
     */
    public int getMessageDataOffset()
    {
        return _kHeaderSize;
    }

    /**
     * @return the message data
     */
    public byte[] getMessageData()
    {
        // Unlike getMessageView, this returns an independent copy of the bytes after the header.
        return Arrays.copyOfRange(_message, _kHeaderSize, _message.length);
    }

}
