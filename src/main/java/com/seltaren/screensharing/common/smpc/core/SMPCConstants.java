package com.seltaren.screensharing.common.smpc.core;

/**
 * Various constants related to SMPC.
 * 
 * 
 */
public class SMPCConstants {
    /** Maximum tile side; the default. */
    public static final int BLOCK_SIZE = 2048;

    /** Background color in image - the default one. */
    public static final int PURE_SYNTHETIC_UNICOLOR_IMAGE = 0;

    /** Pure (contone) image is natural type. */
    public static final int PURE_NATURAL_IMAGE = 1;

    /** Pure (graphical) image is not natural type. */
    public static final int PURE_SYNTHETIC_IMAGE = 2;

    /** Tile is mixed image. */
    public static final int MIXED_IMAGE = 3;

    /** Natural pure tile is IWT compressed and ready for sending. */
    public static final int PURE_NATURAL_IMAGE_READY = 4;

    public static final int NATURAL_BLOCK_WIDTH = 16;

    public static final int NATURAL_BLOCK_HEIGHT = 16;

    /**
     * 88 blocks of 16 pixels, so at most 1408 pixels wide.
     */
    public static final int NATURAL_LAYER_IMAGE_MAX_WIDTH = 88 * NATURAL_BLOCK_WIDTH;

    /**
     * A single block row, so at most 16 pixels high.
     */
    public static final int NATURAL_LAYER_IMAGE_MAX_HEIGHT = 1 * NATURAL_BLOCK_HEIGHT;

    public static byte COLOR_MAP_8_BIT = (byte)8;
    public static byte COLOR_MAP_4_BIT = (byte)4;
    public static byte COLOR_MAP_2_BIT = (byte)2;
    public static byte COLOR_MAP_1_BIT = (byte)1;
}
