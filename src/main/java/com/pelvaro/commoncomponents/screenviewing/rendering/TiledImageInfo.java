/*
 * Describes one frame of a tiled remote screen: the screen and tile sizes and compression mode in
 * an inner ImageInfo, the cursor state, and the tiles the frame carries. Instances come from the
 * public constructors or from deserializeEpoch, which reads the sizes from a DataBuffer. All of
 * these then compute the index and size of the last, possibly partial, tile column and row.
 * getTileWidthForColumn and getTileHeightForRow use those values to give edge tiles their real
 * size.
 */
package com.pelvaro.commoncomponents.screenviewing.rendering;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.IOException;
import java.util.ArrayList;

public class TiledImageInfo {
    /**
     * getImageInfo returns a copy, so callers cannot change these values through it.
     */
    private ImageInfo _imageInfo;

    private boolean _isCursorVisible;
    private int _cursorPositionX;
    private int _cursorPositionY;

    private int _cornerTileIndexX;
    private int _cornerTileIndexY;
    private int _cornerTileWidth;
    private int _cornerTileHeight;

    /**
     * getTiles returns this list itself, so changes made by a caller affect the frame.
     */
    private ArrayList<TileInfo> _tileList;

    private TiledImageInfo() {
        _imageInfo = new ImageInfo();
        _tileList = new ArrayList<TileInfo>();
    }

    /**
     * A non-static inner class, so every instance belongs to an enclosing TiledImageInfo; its
     * fields are written directly by the outer class.
     */
    public class ImageInfo {
        protected int _screenSizeWidth;
        protected int _screenSizeHeight;

        protected int _tileSizeWidth;
        protected int _tileSizeHeight;

        protected int _compressionMode;

        private ImageInfo() {
        }

        public ImageInfo(final int screenSizeWidth, final int screenSizeHeight,
                         final int tileSizeWidth, final int tileSizeHeight,
                         final int compressionMode) {
            _screenSizeWidth = screenSizeWidth;
            _screenSizeHeight = screenSizeHeight;
            _tileSizeWidth = tileSizeWidth;
            _tileSizeHeight = tileSizeHeight;
            _compressionMode = compressionMode;
        }

        public ImageInfo(final ImageInfo imageInfo) {
            set(imageInfo);
        }

        public void set(final ImageInfo imageInfo) {
            if (imageInfo == null) {
                Log.error("imageInfo cannot be null");
            }

            _screenSizeWidth = imageInfo._screenSizeWidth;
            _screenSizeHeight = imageInfo._screenSizeHeight;
            _tileSizeWidth = imageInfo._tileSizeWidth;
            _tileSizeHeight = imageInfo._tileSizeHeight;
            _compressionMode = imageInfo._compressionMode;
        }
    }

    public TiledImageInfo(final int screenSizeWidth, final int screenSizeHeight,
                          final int tileSizeWidth, final int tileSizeHeight,
                          final int compressionMode) {
        // The private constructor creates the empty ImageInfo and tile list that the assignments
        // below fill in.
        this();

        _imageInfo._screenSizeWidth = screenSizeWidth;
        _imageInfo._screenSizeHeight = screenSizeHeight;
        _imageInfo._tileSizeWidth = tileSizeWidth;
        _imageInfo._tileSizeHeight = tileSizeHeight;
        _imageInfo._compressionMode = compressionMode;
        updateDerivedValues();
    }

    public TiledImageInfo(final ImageInfo imageInfo) {
        this();

        _imageInfo.set(imageInfo);
        updateDerivedValues();
    }

    /**
     * Reads five ints in the order width, height, compression mode, tile width, tile height. It
     * then reads and discards one unsigned byte and four ints so the buffer ends up past the whole
     * epoch record. The tile list starts empty and the cursor fields keep their defaults.
     */
    public static TiledImageInfo deserializeEpoch(final DataBuffer dataBuffer) {
        try {
            final TiledImageInfo tiledImageInfo = new TiledImageInfo();

            tiledImageInfo._imageInfo._screenSizeWidth = dataBuffer.readInt();
            tiledImageInfo._imageInfo._screenSizeHeight = dataBuffer.readInt();
            tiledImageInfo._imageInfo._compressionMode = dataBuffer.readInt();
            tiledImageInfo._imageInfo._tileSizeWidth = dataBuffer.readInt();
            tiledImageInfo._imageInfo._tileSizeHeight = dataBuffer.readInt();
            // Skip the remaining, unused epoch fields
            dataBuffer.readUnsignedByte();
            dataBuffer.readInt();
            dataBuffer.readInt();
            dataBuffer.readInt();
            dataBuffer.readInt();

            tiledImageInfo.updateDerivedValues();

            return tiledImageInfo;
        } catch (IOException e) {
            // IOException is wrapped in an unchecked exception, so callers see a RuntimeException
            // with the original as its cause.
            throw new RuntimeException("TiledImageInfo::deserialize() - failed to deserialize epoch", e);
        }
    }

    private void updateDerivedValues() {
        // The tile sizes must be nonzero, or this division throws. Example: width 1000 with
        // 256-wide tiles gives index 3 and a corner width of 1000-768=232, while width 1024 gives
        // index 3 and a full corner width of 256.
        _cornerTileIndexX = (_imageInfo._screenSizeWidth - 1) / _imageInfo._tileSizeWidth;
        _cornerTileIndexY = (_imageInfo._screenSizeHeight - 1) / _imageInfo._tileSizeHeight;

        _cornerTileWidth = _imageInfo._screenSizeWidth - (_cornerTileIndexX * _imageInfo._tileSizeWidth);
        _cornerTileHeight = _imageInfo._screenSizeHeight - (_cornerTileIndexY * _imageInfo._tileSizeHeight);
    }

    public ImageInfo getImageInfo() {
        return new ImageInfo(_imageInfo);
    }

    public int getCompressionMode() {
        return _imageInfo._compressionMode;
    }

    public int getScreenWidth() {
        return  _imageInfo._screenSizeWidth;
    }

    public int getScreenHeight() {
        return  _imageInfo._screenSizeHeight;
    }

    public int getTileWidth() {
        return  _imageInfo._tileSizeWidth;
    }

    public int getTileHeight() {
        return  _imageInfo._tileSizeHeight;
    }

    public int getTileCount() {
        return _tileList.size();
    }

    public void addTile(final TileInfo tileInfo) {
        if (tileInfo == null) {
            Log.error("tileInfo cannot be null");
        }
        _tileList.add(tileInfo);
    }

    public ArrayList<TileInfo> getTiles() {
        return _tileList;
    }

    public boolean isCursorVisible() {
        return _isCursorVisible;
    }

    public void setCursorVisible(final boolean isCursorVisible) {
        _isCursorVisible = isCursorVisible;
    }

    public void setCursorPosition(final int x, final int y) {
        _cursorPositionX = x;
        _cursorPositionY = y;
    }

    public int getCursorPositionX() {
        return _cursorPositionX;
    }

    public int getCursorPositionY() {
        return _cursorPositionY;
    }

    /**
     * Columns before the corner index get the full tile width and the corner column gets the
     * corner width; a column past the corner logs an error and still gets the corner width.
     */
    public int getTileWidthForColumn(final int column) {
        if (column > _cornerTileIndexX) {
            Log.error("Column put of bounds" + column);
        }
        return (column < _cornerTileIndexX) ? _imageInfo._tileSizeWidth : _cornerTileWidth;
    }

    public int getTileHeightForRow(final int row) {
        if (row > _cornerTileIndexY) {
            Log.error("row out of bounds" + row);
        }
        return (row < _cornerTileIndexY) ? _imageInfo._tileSizeHeight : _cornerTileHeight;
    }
}
