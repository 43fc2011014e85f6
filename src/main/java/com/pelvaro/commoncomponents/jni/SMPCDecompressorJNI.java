/*
 * Thin instance wrappers over four static native routines that fill or compose ARGB int buffers;
 * the decompressor in this package calls the package-private static natives directly, and the
 * static block binds them on first use of the class.
 */
package com.pelvaro.commoncomponents.jni;

public class SMPCDecompressorJNI {
    /**
     * Forwards unchanged; the decompressor calls this native with offset 0 and outputWidth equal
     * to width, passing a unicolor built as 0xFF000000 ORed with 8-bit red, green and blue.
     */
    public void drawARGB(final int[] output,
                         final int offset,
                         final int outputWidth,
                         final int width,
                         final int height,
                         final int uniColor) {
        _drawARGB(output, offset, outputWidth, width, height, uniColor);
    }

    /**
     * The decompressor hands over packed palette indices at colorMapType bits each (1, 2, 4 or 8),
     * each row followed by one pad byte; for width 64 at 2 bits a row takes 64/4 = 16 bytes plus
     * 1, so 17 * height bytes.
     */
    public void decompressIndexedLayer(final int[] output,
                                       final int offset,
                                       final int outputWidth,
                                       final byte[] indexedLayer,
                                       final int width,
                                       final int height,
                                       final int[] colorMap,
                                       final int colorMapType) {
        _decompressIndexedLayer(output, offset, outputWidth, indexedLayer, width, height,
            colorMap, colorMapType);
    }

    /**
     * In the decompressor's use, naturalLayer is a strip of 16x16 JPEG blocks whose width is
     * naturalLayerWidth, blockMap has one entry per 16x16 output block, and transparencyColorIndex
     * is 0 when colorMap[0] was cleared to 0 for matching the unicolor, otherwise 1.
     */
    public void decompressIndexedLayerMergeLayers(final int[] output,
                                                  final int offset,
                                                  final int outputWidth,
                                                  final int[] naturalLayer,
                                                  final int width,
                                                  final int height,
                                                  final int naturalLayerWidth,
                                                  final int transparencyColorIndex,
                                                  final boolean[] blockMap,
                                                  final byte[] indexedLayer,
                                                  final int[] colorMap,
                                                  final int colorMapType) {
        _decompressIndexedLayerMergeLayers(
            output,
            offset,
            outputWidth,
            naturalLayer,
            width,
            height,
            naturalLayerWidth,
            transparencyColorIndex,
            blockMap,
            indexedLayer,
            colorMap,
            colorMapType);

    }

    /**
     * Takes an already expanded ARGB synthetic layer and a transparency color value, rather than
     * packed indices and a color index as the merge above does.
     */
    public void mergeLayers(final int[] syntheticLayer,
                            final int offset,
                            final int syntheticWidth,
                            final int[] naturalLayer,
                            final int width,
                            final int height,
                            final int naturalLayerWidth,
                            final int transparencyColor,
                            final boolean[] blockMap) {
        _mergeLayers(
            syntheticLayer,
            offset,
            syntheticWidth,
            naturalLayer,
            width,
            height,
            naturalLayerWidth,
            transparencyColor,
            blockMap);
    }

    native static void _drawARGB(
        final int[] output,
        final int offset,
        final int outputWidth,
        final int width,
        final int height,
        final int uniColor);

    native static void _decompressIndexedLayer(
        final int[] output,
        final int offset,
        final int outputWidth,
        final byte[] indexedLayer,
        final int width,
        final int height,
        final int[] colorMap,
        final int colorMapType);

    native static void _decompressIndexedLayerMergeLayers(
        final int[] output,
        final int offset,
        final int outputWidth,
        final int[] naturalLayer,
        final int width,
        final int height,
        final int naturalLayerWidth,
        final int transparencyColorIndex,
        final boolean[] blockMap,
        final byte[] indexedLayer,
        final int[] colorMap,
        final int colorMapType);

    native static void _mergeLayers(
        final int[] syntheticLayer,
        final int offset,
        final int syntheticWidth,
        final int[] naturalLayer,
        final int width,
        final int height,
        final int naturalLayerWidth,
        final int transparencyColor,
        final boolean[] blockMap);

    static {
        // gnustl_shared is loaded first so the C++ runtime that AudioJNI links against is already
        // present.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("AudioJNI");
    }

}
