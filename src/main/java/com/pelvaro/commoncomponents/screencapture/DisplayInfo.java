/*
 * Describes a captured screen: it holds width, height and rotation and derives a tile size from
 * them. It writes itself to a DataBuffer after a leading type byte. deserialize reads the fields
 * back in the order serialize writes them, starting after that type byte. Rotation is not part of
 * the stream, and equality looks only at width, height and rotation.
 */
package com.pelvaro.commoncomponents.screencapture;

import com.seltaren.foundation.utils.DataBuffer;

import java.io.IOException;

public class DisplayInfo {

    /**
     * Divisor that turns a pixel dimension into a starting tile size before block alignment.
     */
    public static final int TILE_DIMENSION = 16;
    public static final int NATURAL_BLOCK_WIDTH = 16;
    public static final int NATURAL_BLOCK_HEIGHT = 16;
    public static final byte BITS_PER_PIXEL = 32;
    public static final int SMPC_COMPRESSION = 3;
    /**
     * First byte written by serialize; deserialize does not read it and starts at the width.
     */
    public static final int TP_DISPLAY_INFO = 200;
    private int _width;
    private int _height;
    private int _tileWidth;
    private int _tileHeight;
    private int _compression = SMPC_COMPRESSION;
    private byte _colorDepth = BITS_PER_PIXEL;
    private int _redMask = (0xFF << 16);
    private int _blueMask = (0xFF << 8);
    private int _greenMask = 0xFF;
    /**
     * Equals 0xFFFFFF, the three 8-bit masks combined.
     */
    private int _allMask = (0xFF << 16) + (0xFF << 8) + 0xFF;
    private int _rotation;
    
    /**
     * Used only by deserialize, which sets every serialized field from the buffer and leaves
     * rotation at 0.
     */
    private DisplayInfo() {}

    public DisplayInfo(int width, int height, int rotation) {
        _width = width;
        _height = height;
        _rotation = rotation;

        // For a 1080x720 screen, 1080/16 = 67, plus 1 gives 68, aligned up to 80; 720/16 = 45,
        // plus 1 gives 46, aligned up to 48.
        _tileWidth = getBlockAlignment((_width / TILE_DIMENSION) + 1, NATURAL_BLOCK_WIDTH);
        _tileHeight = getBlockAlignment((_height / TILE_DIMENSION) + 1, NATURAL_BLOCK_HEIGHT);
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
    
    public int getRotation() {
        return _rotation;
    }

    public int getTileWidth() {
        return _tileWidth;
    }

    public int getTileHeight() {
        return _tileHeight;
    }

    public int getColumnCount() {
        // Ceiling division, so a partial tile at the right edge still gets its own column; 1080
        // wide with 80-pixel tiles gives (1080+79)/80 = 14.
        int columnCount = (_width + (_tileWidth - 1)) / _tileWidth;
        return columnCount;
    }

    public int getRowCount() {
        int rowCount = (_height + (_tileHeight - 1)) / _tileHeight;
        return rowCount;
    }

    /**
     * Rounds size up to the next multiple of blockSize: 68 with block 16 has remainder 4, so it
     * becomes 68+12 = 80, while 64 stays 64.
     */
    protected int getBlockAlignment(int size, int blockSize) {
        int mod = size % blockSize;
        int result = (mod != 0 ? size + (blockSize - mod) : size);

        return result;
    }

    public DataBuffer serialize() throws IOException {
        DataBuffer buf = new DataBuffer();
        buf.writeByte(TP_DISPLAY_INFO);
        buf.writeInt(_width);
        buf.writeInt(_height);
        buf.writeInt(_compression);
        buf.writeInt(_tileWidth);
        buf.writeInt(_tileHeight);
        buf.writeByte(_colorDepth);
        buf.writeInt(_redMask);
        buf.writeInt(_blueMask);
        buf.writeInt(_greenMask);
        buf.writeInt(_allMask);
        buf.rewind();
        return buf;
    }
    
    public static DisplayInfo deserialize(DataBuffer buff) throws IOException {
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo._width = buff.readInt();
        displayInfo._height = buff.readInt();
        displayInfo._compression = buff.readInt();
        displayInfo._tileWidth = buff.readInt();
        displayInfo._tileHeight = buff.readInt();
        displayInfo._colorDepth = buff.readByte();
        displayInfo._redMask = buff.readInt();
        displayInfo._blueMask = buff.readInt();
        displayInfo._greenMask = buff.readInt();
        displayInfo._allMask = buff.readInt();
        buff.rewind();
        return displayInfo;
    }

    /**
     * Tile size, compression, depth and masks are not compared, so two instances with the same
     * size and rotation are equal; ScreenCaptureManager.updateScreenSize uses this to skip
     * resending an unchanged screen.
     */
    public boolean equals(Object other) {
        boolean isEqual = false;

        if (other != null) {
            if (other == this) {
                isEqual = true;
            } else {
                if (other instanceof DisplayInfo == true) {
                    DisplayInfo otherDisplayInfo = (DisplayInfo) other;
                    if (this._width == otherDisplayInfo.getWidth() && this._height == otherDisplayInfo.getHeight() &&
                        this._rotation == otherDisplayInfo.getRotation()) {
                        isEqual = true;
                    }
                }
            }
        }

        return isEqual;
    }

    public String toString() {
        return "DisplayInfo:: width: " + _width +
               "\theight: " + _height + 
               "\ttileWidth: " + _tileWidth + 
               "\ttileHeight: " + _tileHeight + 
               "\trotation: " + _rotation + 
               "\tcompression: " + _compression + 
               "\tcolorDepth: " + _colorDepth +
               "\tredMask: " + _redMask +
               "\tblueMask: " + _blueMask +
               "\tgreenMask: " + _greenMask +
               "\tallMask: " + _allMask;
    }
}
