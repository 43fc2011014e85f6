package com.seltaren.screensharing.common.display.messages;

/**
 * All the static information needed to display a screen.
 * 
 */
public class DisplayInfo implements DisplayMessage {
    /**
     * Width of the scree, in pixels.
     */
    private int _width;

    /**
     * Height of the screen, in pixels.
     */
    private int _height;

    /**
     * Width of a tile, in pixels.
     */
    private int _tile_width;

    /**
     * Height of a tile, in pixels.
     */
    private int _tile_height;

    /**
     * Constructor
     * 
     * @param width width of the screen, in pixels
     * @param height heigh of the screen, in pixels
     * @param tileWidth width of tiles, in pixels
     * @param tileHeight height of tiles, in pixels
     */
    public DisplayInfo(int width, int height, int tileWidth, int tileHeight) {
        // Values are stored without checks; zero or negative sizes are accepted and left to
        // whoever reads them.
        this._width = width;
        this._height = height;
        this._tile_width = tileWidth;
        this._tile_height = tileHeight;
    }

    /**
     * 
     * @return width of the screen, in pixels
     */
    public int getWidth() {
        return _width;
    }

    /**
     * 
     * @return heigh of the screen, in pixels
     */
    public int getHeight() {
        return _height;
    }

    /**
     * 
     * @return width of tiles, in pixels
     */
    public int getTileWidth() {
        return _tile_width;
    }

    /**
     * 
     * @return height of tiles, in pixels
     */
    public int getTileHeight() {
        return _tile_height;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Example output for a 1024x768 screen with 256x256 tiles: "width: 1024; height: 768;
        // tile_width: 256; tile_height: 256".
        StringBuffer sb = new StringBuffer();
        sb.append("width: ").append(_width).append("; ").append("height: ")
            .append(_height).append("; ").append("tile_width: ").append(_tile_width)
            .append("; ").append("tile_height: ").append(_tile_height);
        return sb.toString();
    }
}
