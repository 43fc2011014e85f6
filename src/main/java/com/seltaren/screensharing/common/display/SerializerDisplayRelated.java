/*
 * Reads and writes the binary display messages that carry screen size, tiles, cursor data and
 * compression settings. Every message starts with a one-byte type. unserialize reads that byte and
 * passes the buffer to a private reader for that type. Each serialize method builds a new
 * DataBuffer: it writes the type byte, then the fields, then rewinds the buffer so the caller
 * reads from the start. The tile writer adds a byte after the two indexes that the tile reader
 * does not read as its own field, so that byte becomes the first byte of the returned tile data.
 */
package com.seltaren.screensharing.common.display;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.screensharing.common.display.messages.CursorImage;
import com.seltaren.screensharing.common.display.messages.CursorPosition;
import com.seltaren.screensharing.common.display.messages.DisplayInfo;
import com.seltaren.screensharing.common.display.messages.DisplayMessage;
import com.seltaren.screensharing.common.display.messages.Tile;
import com.seltaren.screensharing.host.capture.ICaptureSource;

public class SerializerDisplayRelated {
    
    /**
     * Message type codes sent in the leading type byte. They range from 200 to 206, so they must
     * be read back unsigned to match.
     */
    public static final int TILE_MSG_TYPE = 201;
    public static final int DISPLAY_INFO_MSG_TYPE = 200;
    public static final int CURSOR_POSITION_MSG_TYPE = 202;
    public static final int CURSOR_IMAGE_MSG_TYPE = 203;
    public static final int INPUT_TOKENS_INFO = 204;
    public static final int ACK_EPOCH_INFO = 205;        
    public static final int COMPRESSION_CONFIG_MSG_TYPE = 206;

    // tile compression types
    public static final int e8bitLosslessMPC = 0;
    public static final int eLossyMPC = 1;
    public static final int eLossless = 2;
    /**
     * Of these compression codes, only eLossySMPC is written, by serializeDisplayInfo.
     */
    public static final int eLossySMPC = 3;
    
    /**
     * Unserializes a display related message. DisplayInfo, Tile, CursorPosition and CursorImage
     * messages are read; INPUT_TOKENS_INFO and ACK_EPOCH_INFO messages are skipped.
     * @param inputStream
     * @return DisplayMessage, one of DisplayInfo, Tile, CursorPosition, CursorImage or null for skipped or unknown message types
     * @throws Exception
     */
    public static DisplayMessage unserialize(DataBuffer inputStream) throws Exception
    {
        DisplayMessage displayMsg = null;
        // An unsigned read yields values from 0 to 255. A signed read would turn 200 into -56, and
        // no case would match.
        int messageType = inputStream.readUnsignedByte();
        switch (messageType)
        {
            case DISPLAY_INFO_MSG_TYPE :
                displayMsg = unserializeDisplayInfo(inputStream);
                break;
            case TILE_MSG_TYPE :
                displayMsg = unserializeTile(inputStream);
                break;
            case CURSOR_POSITION_MSG_TYPE :
                displayMsg = unserializeCursorPosition(inputStream);
                break;
            case CURSOR_IMAGE_MSG_TYPE :
                displayMsg = unserializeCursorImage(inputStream);
                break;
            // Only the type byte of these messages is consumed. Their bodies stay in the buffer,
            // and the method returns null.
            case ACK_EPOCH_INFO :
            case INPUT_TOKENS_INFO :
                Log.debug("SerializerDisplayRelated.unserialize(): Skipping a message of type: " + messageType);
                break;                
            default :
                Log.debug("SerializerDisplayRelated.unserialize(): Unknown message type: " + messageType);
        }
        return displayMsg;
    }

    private static DisplayInfo unserializeDisplayInfo(DataBuffer inputStream) throws Exception
    {
        // Fields are read in the order serializeDisplayInfo writes them: five ints, one byte, then
        // four ints, which is 37 bytes after the type. The unused values are still read so the
        // position moves past them.
        int width = inputStream.readInt();
        int height = inputStream.readInt();
        @SuppressWarnings("unused")
    	int compressionType = inputStream.readInt();
        int tileWidth = inputStream.readInt();
        int tileHeight = inputStream.readInt();
        @SuppressWarnings("unused")
    	byte tileEncoding = inputStream.readByte();
        @SuppressWarnings("unused")
    	int tileInfo1 = inputStream.readInt();
        @SuppressWarnings("unused")
    	int tileInfo2 = inputStream.readInt();
        @SuppressWarnings("unused")
    	int tileInfo3 = inputStream.readInt();
        @SuppressWarnings("unused")
    	int tileInfo4 = inputStream.readInt();
        return new DisplayInfo(width, height, tileWidth, tileHeight);
    }

    private static Tile unserializeTile(DataBuffer inputStream) throws Exception
    {
        byte xTileIndex = inputStream.readByte();
        byte yTileIndex = inputStream.readByte();
        // Every byte after the two index bytes counts as tile data, so a tile message must be the
        // last content in the buffer. With no bytes left, the array has length zero.
        int remains = inputStream.available();
        byte[] compressedTile = new byte[remains];
        inputStream.readFully(compressedTile);
        return new Tile(xTileIndex, yTileIndex, compressedTile);
    }

    private static CursorPosition unserializeCursorPosition(DataBuffer inputStream) throws Exception
    {
        // The coordinates are signed 16-bit values in the range -32768 to 32767.
        short xPos = inputStream.readShort();
        short yPos = inputStream.readShort();
        boolean cursorVisible = inputStream.readBoolean();
        return new CursorPosition(xPos, yPos, cursorVisible);
    }

    private static CursorImage unserializeCursorImage(DataBuffer inputStream) throws Exception
    {
        // get image size
        int imageSize = inputStream.readInt();
        // The size is checked before the array is allocated. For example, a size of 1000 with only
        // 600 bytes left throws instead of reading past the end.
        if (imageSize < 0 || imageSize > inputStream.available()) {
            throw new Exception("SerializerDisplayRelated.unserializeCursorImage(): invalid image size: " + imageSize);
        }

        // read image data
        byte[] imageData = new byte[imageSize];
        inputStream.readFully(imageData);
        // Width and height are fixed at 32 and the flag at false, whatever the image data holds.
        return new CursorImage(32, 32, false, imageData);
    }


    public DataBuffer serializeDisplayInfo(CaptureSourceDescription desc) throws Exception
    {
        DataBuffer displayInfoBuffer = new DataBuffer();
        displayInfoBuffer.writeByte(DISPLAY_INFO_MSG_TYPE);
        displayInfoBuffer.writeInt(desc.width);
        displayInfoBuffer.writeInt(desc.height);
        
        // The compression type is always eLossySMPC, whatever desc contains.
        displayInfoBuffer.writeInt(eLossySMPC);
        
        displayInfoBuffer.writeInt(desc.tileWidth);
        displayInfoBuffer.writeInt(desc.tileHeight);
        // These five values fill the byte and the four ints that unserializeDisplayInfo reads and
        // discards.
        displayInfoBuffer.writeByte(32); //pixelInfo
        displayInfoBuffer.writeInt(0x00FF0000); //red mask
        displayInfoBuffer.writeInt(0x0000FF00); //gr mask
        displayInfoBuffer.writeInt(0x000000FF); //blu mask
        displayInfoBuffer.writeInt(0x00FFFFFF); //alpha mask        
        displayInfoBuffer.rewind();
        return displayInfoBuffer;
    }

    public DataBuffer serializeTile(byte[] compressedTile, int tileIndex) throws Exception
    {
    	// Both indexes are zero, so only tileIndex tells these tiles apart.
    	byte xTileIndex = 0;
    	byte yTileIndex = 0;
    	return serializeTile(compressedTile, xTileIndex, yTileIndex, tileIndex);
    }    
    
    public DataBuffer serializeTile(byte[] compressedTile, byte xTileIndex, byte yTileIndex, int tileIndex) throws Exception
    {
        DataBuffer tileBuffer = new DataBuffer();
        tileBuffer.writeByte(TILE_MSG_TYPE);
        tileBuffer.writeByte(xTileIndex);
        tileBuffer.writeByte(yTileIndex);
        // The index is shifted into the upper bits of the byte. For example, tileIndex 3 gives 96.
        // Only indexes 0 to 7 give values below 256.
        tileBuffer.writeByte(tileIndex << 5);
        tileBuffer.write(compressedTile);
        tileBuffer.rewind();
        return tileBuffer;
    }

    public DataBuffer serializeCompressionConfig(ICaptureSource cs) throws Exception
    {
        DataBuffer  configBuffer = new DataBuffer();
        configBuffer.writeByte(COMPRESSION_CONFIG_MSG_TYPE);

        // The capture source's quality setting is sent as a four-byte int, followed by two boolean
        // flags.
        int quality = cs.getQuality();
        configBuffer.writeInt(quality);

        //subsampling flag
        boolean subSampling = cs.isSubSampled();
        configBuffer.writeBoolean(subSampling);  
        
        //alpha flag
        boolean alpha = false ;
        configBuffer.writeBoolean(alpha);
        configBuffer.rewind();        
        return configBuffer;
    }
    
}
