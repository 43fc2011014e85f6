package com.seltaren.screensharing.common.display;

/**
 * Describes a capture source: its size and the size of its tiles, in pixels.
 */
public class CaptureSourceDescription {
    public int width;
    public int height;
    public int tileWidth;
    public int tileHeight;

    public boolean equals(Object other) {
        if (!(other instanceof CaptureSourceDescription)) {
            return false;
        }
        CaptureSourceDescription o = (CaptureSourceDescription) other;
        return width == o.width && height == o.height && tileWidth == o.tileWidth && tileHeight == o.tileHeight;
    }

    public int hashCode() {
        return ((width * 31 + height) * 31 + tileWidth) * 31 + tileHeight;
    }
}
