package com.pelvaro.commoncomponents.universal.shared.smpc;

import com.seltaren.foundation.utils.DataBuffer;

import java.io.IOException;

/**
 * Header-less JPEG tiles: the sender strips a baseline JPEG down to its entropy-coded scan data
 * ({@link #removeHeaders}); the receiver puts the standard header back in front of it ({@link #appendHeaderFooter}).
 * Both ends use the standard (ITU T.81 Annex K) tables at the tiles' quality, YCbCr with 2x2 sampled luminance.
 */
public class JPEGBuilder {

    private static final int QUALITY = 70;

    private static final int[] NATURAL_ORDER = {
        0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14,
        21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53,
        60, 61, 54, 47, 55, 62, 63 };

    private static final int[] LUMINANCE_QUANT = {
        16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55, 14, 13, 16, 24, 40, 57, 69, 56,
        14, 17, 22, 29, 51, 87, 80, 62, 18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104, 113, 92,
        49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99 };

    private static final int[] CHROMINANCE_QUANT = {
        17, 18, 24, 47, 99, 99, 99, 99, 18, 21, 26, 66, 99, 99, 99, 99, 24, 26, 56, 99, 99, 99, 99, 99,
        47, 66, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99 };

    private static final int[] DC_LUMINANCE_BITS = { 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 };
    private static final int[] DC_CHROMINANCE_BITS = { 0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0 };
    private static final int[] DC_VALUES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

    private static final int[] AC_LUMINANCE_BITS = { 0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d };
    private static final int[] AC_LUMINANCE_VALUES = {
        0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
        0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
        0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
        0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
        0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
        0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
        0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
        0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
        0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
        0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa };

    private static final int[] AC_CHROMINANCE_BITS = { 0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77 };
    private static final int[] AC_CHROMINANCE_VALUES = {
        0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
        0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
        0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
        0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
        0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
        0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
        0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
        0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
        0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
        0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa };

    private static final int SOI = 0xD8;
    private static final int EOI = 0xD9;
    private static final int SOS = 0xDA;

    /**
     * Writes a complete JPEG (header, the scan data, end marker) for a width x height tile into out, from its
     * start, and leaves out positioned at its start with exactly that JPEG available.
     */
    public static void appendHeaderFooter(DataBuffer out, byte[] scanData, int width, int height) {
        out.rewind();
        _writeMarker(out, SOI);

        // DQT: both tables in one segment
        _writeMarker(out, 0xDB);
        out.writeShort(2 + 2 * 65);
        _writeQuantTable(out, 0, LUMINANCE_QUANT);
        _writeQuantTable(out, 1, CHROMINANCE_QUANT);

        // SOF0: baseline, 8 bits, 3 components (Y 2x2 with table 0, Cb and Cr 1x1 with table 1)
        _writeMarker(out, 0xC0);
        out.writeShort(8 + 3 * 3);
        out.writeByte(8);
        out.writeShort(height);
        out.writeShort(width);
        out.writeByte(3);
        out.writeByte(1); out.writeByte(0x22); out.writeByte(0);
        out.writeByte(2); out.writeByte(0x11); out.writeByte(1);
        out.writeByte(3); out.writeByte(0x11); out.writeByte(1);

        // DHT: the four standard tables in one segment
        _writeMarker(out, 0xC4);
        out.writeShort(2 + 4 * 17 + DC_VALUES.length * 2 + AC_LUMINANCE_VALUES.length + AC_CHROMINANCE_VALUES.length);
        _writeHuffmanTable(out, 0x00, DC_LUMINANCE_BITS, DC_VALUES);
        _writeHuffmanTable(out, 0x10, AC_LUMINANCE_BITS, AC_LUMINANCE_VALUES);
        _writeHuffmanTable(out, 0x01, DC_CHROMINANCE_BITS, DC_VALUES);
        _writeHuffmanTable(out, 0x11, AC_CHROMINANCE_BITS, AC_CHROMINANCE_VALUES);

        // SOS
        _writeMarker(out, SOS);
        out.writeShort(6 + 2 * 3);
        out.writeByte(3);
        out.writeByte(1); out.writeByte(0x00);
        out.writeByte(2); out.writeByte(0x11);
        out.writeByte(3); out.writeByte(0x11);
        out.writeByte(0);
        out.writeByte(63);
        out.writeByte(0);

        out.write(scanData);
        _writeMarker(out, EOI);

        out.setLength(out.getPosition());
        out.rewind();
    }

    /**
     * Returns the entropy-coded data of a baseline JPEG: what follows its start-of-scan header, end marker included.
     */
    public static byte[] removeHeaders(byte[] jpeg) throws IOException {
        int pos = 2;
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != SOI) {
            throw new IOException("Not a JPEG image");
        }
        while (pos + 4 <= jpeg.length) {
            if ((jpeg[pos] & 0xFF) != 0xFF) {
                throw new IOException("JPEG marker expected at " + pos);
            }
            int marker = jpeg[pos + 1] & 0xFF;
            if (marker == 0xFF) {
                pos++;
                continue;
            }
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            pos += 2 + length;
            if (marker == SOS) {
                if (pos > jpeg.length) {
                    break;
                }
                byte[] scanData = new byte[jpeg.length - pos];
                System.arraycopy(jpeg, pos, scanData, 0, scanData.length);
                return scanData;
            }
        }
        throw new IOException("JPEG start of scan not found");
    }

    private static void _writeMarker(DataBuffer out, int marker) {
        out.writeByte(0xFF);
        out.writeByte(marker);
    }

    private static void _writeQuantTable(DataBuffer out, int id, int[] table) {
        int scale = (QUALITY < 50) ? (5000 / QUALITY) : (200 - QUALITY * 2);
        out.writeByte(id);
        for (int i = 0; i < 64; i++) {
            int q = (table[NATURAL_ORDER[i]] * scale + 50) / 100;
            out.writeByte(Math.max(1, Math.min(255, q)));
        }
    }

    private static void _writeHuffmanTable(DataBuffer out, int classAndId, int[] bits, int[] values) {
        out.writeByte(classAndId);
        for (int count : bits) {
            out.writeByte(count);
        }
        for (int value : values) {
            out.writeByte(value);
        }
    }
}
