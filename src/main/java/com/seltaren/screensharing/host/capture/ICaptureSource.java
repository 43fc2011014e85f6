package com.seltaren.screensharing.host.capture;

import com.seltaren.screensharing.common.display.CaptureSourceDescription;

/**
 * Interface for all capture methods (real screen capture or any other screen capture
 * simulation).
 * 
 */
public interface ICaptureSource {

    /**
     * A CompressedTile object corresponds to a square tile within a screen.
     */
    public class CompressedTile {
        /**
         * Null until filled; PresenterMSessionHelper serializes these bytes as the tile payload.
         */
        public byte[] _data = null;
        /**
         * Column and row are cast to byte when PresenterMSessionHelper serializes them, so only
         * their low 8 bits reach the client. They also index its [column][row] packet grid, so
         * they must stay below getColumnsCount() and getRowsCount().
         */
        public int _column = 0;
        public int _row = 0;
    }

    /**
     * Get the screen description for this capture source.
     * 
     * @return a description of the screen.
     */
    public CaptureSourceDescription getDescription();

    /**
     * Return a byte[] of what's actually captured on the screen.
     * 
     * @return a captured portion of the screen
     */
    public byte[] capture();

    /**
     * Splits the most recent capture() result into tiles. The results of this call are
     * expected to be available using the other interface methods.
     */
    public void captureTiles();

    /**
     * Get the compression quality used by this capture source.
     * 
     * @return a device-dependent compression quality number.
     */
    public int getQuality();

    /**
     * Find the total number of columns of tiles in the screen.
     * 
     * @return the number of tile columsn in the screen.
     */
    public int getColumnsCount();

    /**
     * Find the total number of rows of tiles in the screen.
     * 
     * @return the number of tile rows in the screen.
     */
    public int getRowsCount();

    /**
     * Find the number of tiles in the most recent screen capture.
     * 
     * @return the number of tiles in the most recent screen capture.
     */
    public int getNumCompressedTiles();

    /**
     * Get information about a given tile in the most recent captured screen.
     * 
     * @param index the tile number to get information about.
     * @return an object that describes a tile.
     */
    public CompressedTile getTile(int index);

    /**
     * Check if the capture method saves bandwidth by sub-sampling display data.
     * 
     * @return true if display data are subsampled.
     */
    public boolean isSubSampled();
}
