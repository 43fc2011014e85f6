/*
 * Holds one compressed tile's bytes with its grid position and image type, and turns them into the
 * payload that ScreenDeliverer.updateTile wraps in a packet.
 */
package com.pelvaro.commoncomponents.screencapture;

import com.pelvaro.commoncomponents.jni.SMPCDecompressor;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.IOException;

public class Tile
{

    public static final int TP_SCREEN_INFO = 201;
    private int     _column;
    private byte[]  _data;
    private int     _row;
    private SMPCDecompressor.ImageType _type;

    protected Tile(SMPCDecompressor.ImageType type)
    {
        _type = type;
    }

    public int getColumn()
    {
        return _column;
    }

    public void setColumn(int col)
    {
        _column = col;
    }

    public int getRow()
    {
        return _row;
    }

    public void setRow(int row)
    {
        _row = row;
    }

    public void setData(byte data[])
    {
        _data = data;
    }

    /**
     * Writes four header bytes (tag 201, column, row, then the type value shifted left by five, so
     * type 2 becomes 64), followed by the raw tile bytes.
     */
    public DataBuffer serialize() throws IOException
    {
        DataBuffer payload = new DataBuffer();
        payload.writeByte(TP_SCREEN_INFO);
        payload.writeByte(_column);
        payload.writeByte(_row);
        payload.writeByte(_type.getType() << 5);
        payload.write(_data);
        // Rewinds so that whoever reads the buffer starts from the tag byte.
        payload.rewind();
        return payload;
    }
}
