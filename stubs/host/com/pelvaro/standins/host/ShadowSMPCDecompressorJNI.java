package com.pelvaro.standins.host;

import com.pelvaro.commoncomponents.jni.SMPCDecompressorJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native SMPC tile decoder of libAudioJNI (which can't be had). Its layouts are those the Java
 * side (jni/SMPCDecompressor) prepares: the inflated synthetic layer holds, per row, one pad byte and then the
 * colour-map indices packed 1, 2, 4 or 8 bits each, first pixel in the high bits; a tile is cut into 16x16 blocks in
 * row order, and the natural (JPEG) layer is a strip 16 pixels high holding, left to right, the blocks the block map
 * marks natural. In those blocks the pixels of the transparent colour show the natural layer.
 */
@Implements(value = SMPCDecompressorJNI.class, isInAndroidSdk = false)
public class ShadowSMPCDecompressorJNI {

    private static final int BLOCK = 16;

    @Implementation
    protected static void _drawARGB(int[] output, int offset, int outputWidth, int width, int height, int uniColor) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                output[offset + y * outputWidth + x] = uniColor;
            }
        }
    }

    @Implementation
    protected static void _decompressIndexedLayer(int[] output, int offset, int outputWidth, byte[] indexedLayer,
                                                  int width, int height, int[] colorMap, int colorMapType) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                output[offset + y * outputWidth + x] = colorMap[index(indexedLayer, width, colorMapType, x, y)];
            }
        }
    }

    @Implementation
    protected static void _decompressIndexedLayerMergeLayers(int[] output, int offset, int outputWidth,
                                                             int[] naturalLayer, int width, int height,
                                                             int naturalLayerWidth, int transparencyColorIndex,
                                                             boolean[] blockMap, byte[] indexedLayer, int[] colorMap,
                                                             int colorMapType) {
        int[] naturalX = naturalBlockColumns(blockMap);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = index(indexedLayer, width, colorMapType, x, y);
                int block = (y / BLOCK) * (width / BLOCK) + x / BLOCK;
                boolean natural = blockMap[block] && index == transparencyColorIndex;
                output[offset + y * outputWidth + x] = natural
                        ? naturalLayer[(y % BLOCK) * naturalLayerWidth + naturalX[block] + x % BLOCK]
                        : colorMap[index];
            }
        }
    }

    @Implementation
    protected static void _mergeLayers(int[] syntheticLayer, int offset, int syntheticWidth, int[] naturalLayer,
                                       int width, int height, int naturalLayerWidth, int transparencyColor,
                                       boolean[] blockMap) {
        int[] naturalX = naturalBlockColumns(blockMap);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int block = (y / BLOCK) * (width / BLOCK) + x / BLOCK;
                int i = offset + y * syntheticWidth + x;
                if (blockMap[block] && syntheticLayer[i] == transparencyColor) {
                    syntheticLayer[i] = naturalLayer[(y % BLOCK) * naturalLayerWidth + naturalX[block] + x % BLOCK];
                }
            }
        }
    }

    private static int index(byte[] indexedLayer, int width, int bitsPerPixel, int x, int y) {
        int perByte = 8 / bitsPerPixel;
        int rowLength = width / perByte + 1;
        int b = indexedLayer[y * rowLength + 1 + x / perByte] & 0xFF;
        int shift = 8 - bitsPerPixel * (x % perByte + 1);
        return (b >>> shift) & ((1 << bitsPerPixel) - 1);
    }

    // x of each natural block in the natural layer strip
    private static int[] naturalBlockColumns(boolean[] blockMap) {
        int[] columns = new int[blockMap.length];
        int next = 0;
        for (int i = 0; i < blockMap.length; i++) {
            if (blockMap[i]) {
                columns[i] = next;
                next += BLOCK;
            }
        }
        return columns;
    }
}
