package com.seltaren.screensharing.common.display.messages;

/**
 * A message to indicate a new cursor image. The image content is expected to be compressed.
 * 
 */
public class CursorImage implements DisplayMessage {

    /**
     * Cursor image's hot spot location.
     */
    private int hot_spot_x;

    /**
     * Cursor image' hot spot location.
     */
    private int hot_spot_y;

    /**
     * Flag that indicates XOR drawing if true.
     */
    private boolean xor;

    /**
     * Cursor image's content. This is expected to be compressed.
     */
    private byte[] content;

    /**
     * Constructor.
     * 
     * @param hot_spot_x X coordinate of the cursor image's hot spot location.
     * @param hot_spot_y Y coordinate of the cursor image's hot spot location.
     * @param xor Flag that indicates XOR drawing if true.
     * @param content Cursor image's content. This is expected to be compressed.
     */
    public CursorImage(int hot_spot_x, int hot_spot_y, boolean xor, byte[] content) {
        // Coordinates are stored unchecked; no range is enforced against the image size.
        this.hot_spot_x = hot_spot_x;
        this.hot_spot_y = hot_spot_y;
        this.xor = xor;
        // The array is stored as given, not copied, so later changes by the caller show through
        // this message.
        this.content = content;
    }

    /**
     * @return the hot spot's X coordinate.
     */
    public int getHotSpotX() {
        return hot_spot_x;
    }

    /**
     * @return the hot spot's Y coordinate.
     */
    public int getHotSpotY() {
        return hot_spot_y;
    }

    /**
     * @return the XOR flag.
     */
    public boolean getXor() {
        return xor;
    }

    /**
     * @return the cursor image's content. This is expected to be compressed.
     */
    public byte[] getContent() {
        // Returns the stored array itself, so writes by the caller change this message's content.
        return content;
    }
}
