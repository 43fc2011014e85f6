package com.pelvaro.commoncomponents.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvaro.commoncomponents.universal.shared.smpc.ImageDecoderException;
import com.pelvaro.commoncomponents.universal.shared.smpc.JPEGBuilder;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * @noinspection StringConcatenationMissingWhitespace
 */
public class SMPCDecompressor {
    /**
     * Tile sizes are rounded up to multiples of these values, and each natural block in a mixed
     * image is 16x16.
     */
    public static final int NATURAL_BLOCK_WIDTH = 16;
    public static final int NATURAL_BLOCK_HEIGHT = 16;
    private static final byte COLOR_MAP_1_BIT = 1;
    private static final byte COLOR_MAP_2_BIT = 2;
    private static final byte COLOR_MAP_4_BIT = 4;
    private static final byte COLOR_MAP_8_BIT = 8;
    private final BitmapFactory.Options _jpegOptions;
    private int[] _naturalLayerbuffer;
    private CompressedSyntheticLayer _compressedSynthLayer;
    private DataBuffer _jpegInputBuffer;
    private byte[] _jpegInputBuffer2;
    private byte[] _jpegTempStorage;
    private byte[] _syntheticColorBuffer;

    public SMPCDecompressor() {
        _jpegOptions = new BitmapFactory.Options();
        _naturalLayerbuffer = new int[0];
        _compressedSynthLayer = new CompressedSyntheticLayer();
        _jpegInputBuffer = new DataBuffer();
        _jpegInputBuffer2 = new byte[0];
        // A 32 KB scratch buffer is handed to BitmapFactory as inTempStorage and reused for every
        // decode.
        _jpegTempStorage = new byte[32768];
        _jpegOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        _jpegOptions.inTempStorage = _jpegTempStorage;
        _syntheticColorBuffer = new byte[0];
    }

    /**
     * Return the width aligned to 16 based on the natural block width
     *
     * @param unalignedWidth width before aligning
     * @return aligned width
     */
    public static int getAlignedTileWidth(final int unalignedWidth) {
        // For example, 100 gives extra 4 and returns 112, while 96 is returned unchanged.
        final int extra = unalignedWidth % NATURAL_BLOCK_WIDTH;
        return extra == 0 ? unalignedWidth : unalignedWidth + (NATURAL_BLOCK_WIDTH - extra);
    }

    /**
     * Return the height aligned to 16 based on the natural block height
     *
     * @param unalignedHeight height before aligning
     * @return aligned height
     */
    public static int getAlignedTileHeight(final int unalignedHeight) {
        final int extra = unalignedHeight % NATURAL_BLOCK_HEIGHT;
        return extra == 0 ? unalignedHeight : unalignedHeight + (NATURAL_BLOCK_HEIGHT - extra);
    }

    /**
     * Decompress an image (JPEG, synthetic, or both)
     *
     * @param output rgb image array
     * @param in     compressed image buffer
     * @param width  width
     * @param height height
     * @throws Exception
     */
    public void decompress(final int[] output, final DataBuffer in, int width, int height)
        throws Exception {
        // Every decoder below works on aligned sizes, so output must hold alignedWidth *
        // alignedHeight ints. For example, 100x50 becomes 112x64, which needs 7168 ints.
        final int alignedWidth = getAlignedTileWidth(width);
        final int alignedHeight = getAlignedTileHeight(height);
        final int startPos = in.getPosition();
        // read the image type
        final int configuration = in.readUnsignedByte();
        // The top 3 bits of the unsigned byte give the type (0..7). Values 4, 6 and 7 match no
        // ImageType, so fromType returns null and decoding throws.
        final int imageType = configuration >>> 5;
        final ImageType image = ImageType.fromType(imageType);
        int uniColor = 0;
        if (image == null) {
            throw new ImageDecoderException("Invalid composition type");
        }
        // Only these two types carry a 3-byte RGB unicolor, and alpha is forced opaque. For
        // example, bytes 0x12 0x34 0x56 give 0xFF123456. For every other type uniColor stays 0.
        if (image == ImageType.MIXED_IMAGE || image == ImageType.PURE_SYNTHETIC_UNICOLOR_IMAGE) {
            final int r = in.readUnsignedByte();
            final int g = in.readUnsignedByte();
            final int b = in.readUnsignedByte();
            uniColor = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        switch (image) {
            case MIXED_IMAGE:
                decompressMixedImage(output, alignedWidth, alignedHeight, in, uniColor);
                break;
            case PURE_NATURAL_IMAGE_WITH_HEADER:
                decompressPureNaturalImageWithHeader(output, alignedWidth, alignedHeight, in);
                break;
            case PURE_NATURAL_IMAGE:
                decompressPureNaturalImage(output, alignedWidth, alignedHeight, in);
                break;
            case PURE_SYNTHETIC_IMAGE:
                decompressPureSyntheticImage(output, alignedWidth, alignedHeight, in, uniColor);
                break;
            case PURE_SYNTHETIC_UNICOLOR_IMAGE:
                decompressUnicolorImage(output, alignedWidth, alignedHeight, uniColor);
                break;
            default:
                throw new ImageDecoderException("Invalid composition type: " + image);
        }
        // restore the input position to the start of the compressed image
        in.setPosition(startPos);
    }

    protected void decompressUnicolorImage(final int[] output,
                                           final int width,
                                           final int height,
                                           int uniColor) {
        // Fills the whole aligned area with uniColor, starting at offset 0 with a row stride of
        // width.
        SMPCDecompressorJNI._drawARGB(output, 0, width, width, height, uniColor);
    }

    /**
     * Decompress a mixed image
     */
    protected void decompressMixedImage(final int[] output,
                                        final int width,
                                        final int height,
                                        final DataBuffer in,
                                        final int uniColor)
        throws Exception {

        // The stream order is synthetic layer, natural block count, block map, then JPEG.
        // decodeJpeg consumes all remaining input, so the JPEG must come last.
        parseSyntheticLayer(_compressedSynthLayer, width, height, in, uniColor);
        int numberOfNaturalBlocks = in.readUnsignedByte();
        // The count is stored minus one, so a byte of 0 means 1 block and the range is 1..256.
        numberOfNaturalBlocks++;

        // The natural blocks are packed side by side into one 16-pixel-high JPEG strip. For
        // example, 3 blocks give a 48x16 image.
        final int naturalLayerWidth = numberOfNaturalBlocks * NATURAL_BLOCK_WIDTH;
        // The sizes are aligned to 16, so this division is exact. For example, 112x64 gives 7 * 4
        // = 28 blocks.
        final int numberOfBlocks = (width * height / (NATURAL_BLOCK_WIDTH * NATURAL_BLOCK_HEIGHT));
        final boolean[] naturalBlocks =
            parseNaturalBlockMap(numberOfBlocks, in, numberOfNaturalBlocks);
        final Bitmap bm = decodeJpeg(naturalLayerWidth, NATURAL_BLOCK_HEIGHT, in);
        final int size = bm.getWidth() * bm.getHeight();
        // The buffer only grows and is reused across calls, so it can be longer than the current
        // strip.
        if (_naturalLayerbuffer.length < size) {
            _naturalLayerbuffer = new int[size];
        }
        bm.getPixels(_naturalLayerbuffer, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // parseSyntheticLayer zeroes any map entry equal to uniColor. If entry 0 was zeroed, index
        // 0 is the transparent index; otherwise index 1 is used.
        final int transparencyColorIndex =
            _compressedSynthLayer.colorMap[0] == 0 ? 0 : 1;

        SMPCDecompressorJNI._decompressIndexedLayerMergeLayers(output,
            0,
            width,
            _naturalLayerbuffer,
            width,
            height,
            bm.getWidth(),
            transparencyColorIndex,
            naturalBlocks,
            _compressedSynthLayer.indexedLayer,
            _compressedSynthLayer.colorMap,
            _compressedSynthLayer.colorMapType);
        // The pixels have already been copied into _naturalLayerbuffer, so the bitmap can be
        // released.
        bm.recycle();
    }

    /**
     * Decompress a pure jpeg image that carries its own header
     */
    protected void decompressPureNaturalImageWithHeader(final int[] output,
                                                        final int width,
                                                        final int height,
                                                        final DataBuffer in)
        throws Exception {
        final Bitmap bm = decodeJpegWithHeader(width, height, in);
        // Rows are written with stride width, which is the aligned width, starting at offset 0.
        bm.getPixels(output, 0, width, 0, 0, bm.getWidth(), bm.getHeight());
        bm.recycle();
    }

    /**
     * Decompress a pure jpeg image, no synthetic layer
     */
    protected void decompressPureNaturalImage(final int[] output,
                                              final int width,
                                              final int height,
                                              final DataBuffer in)
        throws Exception {
        final Bitmap bm = decodeJpeg(width, height, in);
        bm.getPixels(output, 0, width, 0, 0, bm.getWidth(), bm.getHeight());
        bm.recycle();
    }

    /**
     * Decompress a pure synthetic image, no jpeg
     */
    protected void decompressPureSyntheticImage(final int[] output,
                                                final int width,
                                                final int height,
                                                final DataBuffer in,
                                                final int uniColor)
        throws Exception {
        decompressSyntheticLayer(output, width, height, in, uniColor);
    }

    /**
     * Decompress synthetic layer
     */
    protected void decompressSyntheticLayer(final int[] output,
                                            final int width,
                                            final int height,
                                            final DataBuffer in,
                                            final int uniColor)
        throws Exception {
        parseSyntheticLayer(_compressedSynthLayer, width, height, in, uniColor);

        SMPCDecompressorJNI._decompressIndexedLayer(output,
            0,
            width,
            _compressedSynthLayer.indexedLayer,
            width,
            height,
            _compressedSynthLayer.colorMap,
            _compressedSynthLayer.colorMapType);
    }

    /**
     * Read the block map buffer, one bit per block, reading a byte at a time. The length is the
     * number of blocks
     *
     * @return block map array
     * @throws Exception
     */
    protected boolean[] parseNaturalBlockMap(final int numberOfBlocks,
                                             final DataBuffer in,
                                             final int naturalBlockCount)
        throws Exception {
        // This check also guarantees that the do/while loop below runs with at least one block to
        // fill.
        if (numberOfBlocks <= 0) {
            throw new ImageDecoderException("Invalid number of blocks in the block map");
        }
        int count = 0;
        int naturalBlockCounter = 0;
        final boolean[] naturalBlocks = new boolean[numberOfBlocks];
        do {
            final int b = in.readUnsignedByte();
            for (int bit = 0; bit < 8 && count < numberOfBlocks; count++, bit++) {
                // Bits are taken least significant first. For example, byte 0x05 marks blocks 0
                // and 2 as natural. 28 blocks read 4 bytes, and the top 4 bits of the last byte
                // are ignored.
                naturalBlocks[count] = ((b >> bit) & 0x1) == 1;
                if (naturalBlocks[count]) {
                    naturalBlockCounter++;
                }
            }
        }
        while (count < numberOfBlocks);
        // The set bits must match the count header exactly, otherwise the JPEG strip width would
        // not match the map.
        if (naturalBlockCounter != naturalBlockCount) {
            throw new ImageDecoderException("Invalid number of natural blocks");
        }
        return naturalBlocks;
    }

    /**
     * Read the synthetic data stream, decompress with zlib, and create an indexed buffer. The color
     * map
     * is also created.
     * <p/>
     * The synthetic layer is compressed with zlib
     * Format: # Colors (byte) - Color Map (3bytes each color) -
     * Synthetic Size (short -- compressed size) - Synthetic Data
     *
     * @throws Exception
     */
    protected CompressedSyntheticLayer parseSyntheticLayer(
        final CompressedSyntheticLayer synCompressedLayer,
        final int width,
        final int height,
        final DataBuffer in,
        final int uniColor)
        throws Exception {
        // read the size of the color map, one byte
        final int colorCount = in.readUnsignedByte();
        // The count is stored minus one, giving a map of 1..256 colors, and a 1-color map is
        // rejected below.
        final int colorMapLength = colorCount + 1;
        final int colorMapByteLength = colorMapLength * 3;
        // check the bpp, lowest bpp that can hold the color map length
        if (colorMapLength > 16) {
            // colorMapType is the number of bits per pixel index: 17..256 colors use 8, 5..16 use
            // 4, 3..4 use 2, and 2 colors use 1.
            synCompressedLayer.colorMapType = COLOR_MAP_8_BIT;
        }
        else if (colorMapLength > 4) {
            synCompressedLayer.colorMapType = COLOR_MAP_4_BIT;
        }
        else if (colorMapLength > 2) {
            synCompressedLayer.colorMapType = COLOR_MAP_2_BIT;
        }
        else if (colorMapLength > 1) {
            synCompressedLayer.colorMapType = COLOR_MAP_1_BIT;
        }
        else {
            throw new ImageDecoderException("Invalid number of colors in the color map");
        }
        // create the color map array
        synCompressedLayer.colorMap = new int[colorMapLength];
        int color;
        int i;
        // read the color buffer, 3 bytes per color, add the alpha channel
        if (_syntheticColorBuffer.length < colorMapByteLength) {
            _syntheticColorBuffer = new byte[colorMapByteLength];
        }
        in.readFully(_syntheticColorBuffer, 0, colorMapByteLength);
        for (i = 0, color = 0xFF000000; i < colorMapLength; i++) {
            final int colorOffset = i * 3;
            color = 0xFF000000 |
                ((_syntheticColorBuffer[colorOffset] & 0xFF) << 16) |
                ((_syntheticColorBuffer[
                    colorOffset + 1] & 0xFF) << 8) |
                (_syntheticColorBuffer[colorOffset + 2] & 0xFF);

            // a color matching the unicolor is stored as 0 (transparent)
            if (color == uniColor) {
                // For a pure synthetic image uniColor is 0, and every map color has full alpha, so
                // no entry is zeroed on that path.
                synCompressedLayer.colorMap[i] = 0;
            }
            else {
                synCompressedLayer.colorMap[i] = color;
            }
        }
        if (in.available() <= 0) {
            throw new IOException("Synthetic layer payload cannot have a 0 length");
        }

        // read the compressed data size, this is a short
        final int compressedSize = in.readUnsignedShort();
        final int startPos = in.getPosition();
        // unpack the data, length is byte based
        final int entryLength = width / (8 / synCompressedLayer.colorMapType);
        // pad each row by one byte
        final int decompressedLength = (entryLength + 1) * height;
        // remaining bytes in the input
        final int current = in.available();
        // copy the data to a temp array and give that array to the inflator
        final byte[] compressBuffer = new byte[current];
        // All remaining bytes are handed to the inflater because it may read past compressedSize.
        // The position is corrected after inflating.
        in.readFully(compressBuffer, 0, current);
        final DataInputStream di = new DataInputStream(new ByteArrayInputStream(compressBuffer));
        final InflaterInputStream inflater = new InflaterInputStream(di);
        int decompressedBytes = 0;
        // The array never shrinks, so only its first decompressedLength bytes belong to this
        // layer.
        synCompressedLayer.resize(decompressedLength);
        // read may return fewer bytes than requested, so the loop runs until the padded rows are
        // full. Hitting -1 first means the stream was short.
        while (decompressedLength > decompressedBytes) {
            final int read = inflater.read(synCompressedLayer.indexedLayer,
                decompressedBytes,
                decompressedLength - decompressedBytes);
            if (read == -1) {
                throw new IOException(String.format(
                    "EOF reached on inflator, but more data expected (read %d, expected %d).",
                    decompressedBytes, decompressedLength));
            }
            decompressedBytes += read;
        }
        // set the position on DataBuffer in case not all bytes were used
        in.setPosition(startPos + compressedSize);
        return synCompressedLayer;
    }

    /**
     * Decode a JPEG image.
     *
     * @param width  The image width
     * @param height The image height
     * @param in     The input data
     * @return A Bitmap with the image's pixel data
     * @throws Exception If there's a problem decoding the image data
     */
    protected Bitmap decodeJpeg(final int width, final int height, final DataBuffer in)
        throws Exception {
        // The shared output buffer is rewound so each call builds a fresh stream from the start.
        _jpegInputBuffer.rewind();
        if (_jpegInputBuffer2.length != in.available()) {
            _jpegInputBuffer2 = new byte[in.available()];
        }
        in.readFully(_jpegInputBuffer2, 0, in.available());
        // The stored bytes have no JPEG header or footer. This call wraps them, using the given
        // width and height, into _jpegInputBuffer.
        JPEGBuilder.appendHeaderFooter(_jpegInputBuffer, _jpegInputBuffer2, width, height);
        return BitmapFactory.decodeByteArray(_jpegInputBuffer.getBuffer(),
            0,
            _jpegInputBuffer.available(),
            _jpegOptions);
    }

    protected Bitmap decodeJpegWithHeader(final int width, final int height, final DataBuffer in)
        throws Exception {
        final int available = in.available();
        // The buffer only grows, so the decode length is passed explicitly rather than taken from
        // the array.
        if (_jpegInputBuffer2.length < available) {
            _jpegInputBuffer2 = new byte[available];
        }
        in.readFully(_jpegInputBuffer2, 0, available);
        return BitmapFactory.decodeByteArray(_jpegInputBuffer2, 0, available, _jpegOptions);
    }

    /**
     * Different composition types for mixed images in SEP/SMPC.
     *
     * @noinspection EnumeratedConstantNamingConvention
     */
    public enum ImageType {
        /**
         * These codes are the top 3 bits of the configuration byte read in decompress.
         */
        PURE_SYNTHETIC_UNICOLOR_IMAGE(0), PURE_NATURAL_IMAGE(1), PURE_SYNTHETIC_IMAGE(
            2), MIXED_IMAGE(3), PURE_NATURAL_IMAGE_WITH_HEADER(5);
        private final int _type;

        ImageType(final int type) {
            _type = type;
        }

        public static ImageType fromType(final int type) {
            for (final ImageType image : values()) {
                if (image.getType() == type) {
                    return image;
                }
            }
            return null;
        }

        public int getType() {
            return _type;
        }
    }

    /**
     * Class that will hold the data streams for compressed synthetic layer
     */
    class CompressedSyntheticLayer {
        public byte[] indexedLayer;
        public int[] colorMap;
        public int colorMapType;

        public CompressedSyntheticLayer() {
            // A starting capacity; resize grows it only when a layer needs more.
            indexedLayer = new byte[32768]; // have some default
        }

        public void resize(final int length) {
            if (indexedLayer.length < length) {
                final byte[] newBuff = new byte[length];
                System.arraycopy(indexedLayer, 0, newBuff, 0, indexedLayer.length);
                indexedLayer = newBuff;
            }
        }
    }
}
