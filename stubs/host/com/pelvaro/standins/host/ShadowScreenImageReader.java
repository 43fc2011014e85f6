package com.pelvaro.standins.host;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stands in for the device's screen (which can't be had here) as it is mirrored into a capture ImageReader: the
 * screen is a blank placeholder (opaque white) that never changes, so the reader's first acquireLatestImage() gives
 * one RGBA_8888 frame of the reader's size and later ones give null (no new frame).
 */
@Implements(value = ImageReader.class)
public class ShadowScreenImageReader extends ShadowImageReader {

    @RealObject private ImageReader reader;
    private boolean frameMirrored;

    @Implementation
    protected synchronized Image acquireLatestImage() {
        if (frameMirrored) {
            return null;
        }
        frameMirrored = true;
        return new ScreenFrame(reader.getWidth(), reader.getHeight());
    }

    private static class ScreenFrame extends Image {
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private final Plane[] planes;

        ScreenFrame(final int width, final int height) {
            this.width = width;
            this.height = height;
            final byte[] pixels = new byte[width * height * 4];
            Arrays.fill(pixels, (byte) 0xFF);
            planes = new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(pixels);
                }
            }};
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
