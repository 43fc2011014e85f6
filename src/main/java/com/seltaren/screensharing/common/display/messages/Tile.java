package com.seltaren.screensharing.common.display.messages;

/**
 * A message to indicate a screen update. A screen update is split into tiles. Note that the
 * tile image data is expected to be already compressed.
 * 
 */
public class Tile implements DisplayMessage {

    /* Top left coordinates of the tile */
    private int _x = -1;
    private int _y = -1;

    /* width and height of the tile */
    private int _width = -1;
    private int _height = -1;

    /* Index (row, column) of the tile */
    private int _row;
    private int _col;

    /* Content of the tile */
    private byte[] _content;

    /**
     * Constructor.
     * 
     * @param column the column index of the tile
     * @param row the row index of the tile
     * @param content The content of tile. This is expected to be compressed.
     */
    public Tile(int column, int row, byte[] content) {
        _row = row;
        _col = column;
        _content = content;
    }

    /**
     * @return the top left X coordinate of the tile
     */
    public int getX() {
        _checkForError();
        return _x;
    }

    /**
     * @return the top left Y coordinate of the tile
     */
    public int getY() {
        _checkForError();
        return _y;
    }

    /**
     * @return the tile's width
     */
    public int getWidth() {
        _checkForError();
        return _width;
    }

    /**
     * @return the tile's height
     */
    public int getHeight() {
        _checkForError();
        return _height;
    }

    /**
     * @return row-wise index of the tile
     */
    public int getRow() {
        return _row;
    }

    /**
     * @return column-wise index of the tile
     */
    public int getColumn() {
        return _col;
    }

    /**
     * -1 marks an unset coordinate or size. Every geometry getter throws a RuntimeException until
     * setScreenProperties has run. Row, column and content are always available.
     */
    private void _checkForError() {
        if (_x == -1 || _y == -1 || _width == -1 || _height == -1) {
            throw new RuntimeException(
                "Erroneous use of getter method. Screen properties should be set before the getter.");
        }
    }

    /**
     * @return content of the tile. This byte content is compressed.
     */
    public byte[] getContent() {
        return _content;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Requires non-null content, since its length is printed.
        sb.append("(row:").append(_row).append(", col:").append(_col).append(");").append(
            "content_length: ").append(_content.length);
        return sb.toString();
    }

    /**
     * Set the screen properties, including the tile width and height. This should be called
     * before the getters are available.
     * 
     * @param screen_width screen width, in pixels
     * @param screen_height screen height, in pixels
     * @param tile_width tile width, in pixels
     * @param tile_height tile height, in pixels
     */
    public void setScreenProperties(int screen_width, int screen_height,
                                    int tile_width, int tile_height) {
        // Position comes from the tile index: column 3 with 256-pixel tiles gives x = 3 * 256 =
        // 768.
        this._x = _col * tile_width;
        this._y = _row * tile_height;

        // If tile would go beyond screen, adjust its
        // width and height
        this._width =
            (this._x + tile_width > screen_width) ? screen_width - this._x
                                                  : tile_width;
        // Edge tiles are clipped. On a 1000-pixel-wide screen, 768 + 256 overflows, so the width
        // becomes 1000 - 768 = 232. Height follows the same rule.
        this._height =
            (this._y + tile_height > screen_height) ? screen_height - this._y
                                                    : tile_height;
    }
}
