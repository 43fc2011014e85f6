package com.pelvaro.commoncomponents.universal.shared.smpc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltaren.foundation.utils.DataBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Handles all decompression. Has the following responsibilities:
 * -Parsing synthetic layer and natural block maps
 * -Decompressing and checking header information for natural images
 * -Drawing solid images.
 * -Drawing indexed color synth layer
 * -Blending synth and photo layer
 */
public class SMPCDecompressor
{
    /**
     * Natural (JPEG) data is coded in 16x16 blocks. Tile dimensions are rounded up to these
     * multiples.
     */
    public static final int NATURAL_BLOCK_WIDTH = 16;
    public static final int NATURAL_BLOCK_HEIGHT = 16;
    
    /**
     * Composition codes are the top three bits of the header byte. Codes 4, 6 and 7 fall to the
     * default case and throw.
     */
    private static final int   PURE_SYNTHETIC_UNICOLOR_IMAGE = 0;
    private static final int   PURE_NATURAL_IMAGE            = 1;
    private static final int   PURE_SYNTHETIC_IMAGE          = 2;
    private static final int   MIXED_IMAGE                   = 3;
    private static final int   PURE_NATURAL_IMAGE_WITH_HEADER= 5;

    /**
     * Each value is the number of bits per pixel index in the inflated indexed layer.
     */
    private static final byte  COLOR_MAP_1_BIT               = (byte)1;
    private static final byte  COLOR_MAP_2_BIT               = (byte)2;
    private static final byte  COLOR_MAP_4_BIT               = (byte)4;
    private static final byte  COLOR_MAP_8_BIT               = (byte)8;
                                                             
    /**
     * ARGB_8888 makes getPixels return ARGB ints in the same format as the output array.
     */
    private final BitmapFactory.Options _jpegOptions              = new BitmapFactory.Options();
                                                                 
    /**
     * These buffers are reused and grown across calls. Because they are shared mutable state, one
     * instance should decode one tile at a time.
     */
    private int[]                       _naturalLayerbuffer       = new int[0];
    private CompressedSyntheticLayer    _compressedSynthLayer     = new CompressedSyntheticLayer();
                                                                 
    private DataBuffer                  _jpegInputBuffer          = new DataBuffer();
    private byte[]                      _jpegInputBuffer2         = new byte[0];
    private byte[]                      _jpegTempStorage          = new byte[32 * 1024];
    private byte[]                      _syntheticColorBuffer     = new byte[0];                                                     
    
    public SMPCDecompressor()
    {
        super();
        this._jpegOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this._jpegOptions.inTempStorage = this._jpegTempStorage;
    }
    
    
    /**
     * Handy function to get the width of the tile once decompressed (aligned to the SMPC tile).
     * @param width The width to use in computing the aligned tile width. 
     * @return An int representing the tile width.
     */
    public static int getAlignedTileWidth(int width)
    {
        // The tile width is computed by adding as many blocks are needed to the given width
        final int mod = width % NATURAL_BLOCK_WIDTH;
        // For example, 30 gives mod 14 and becomes 32, while 32 stays 32.
        if (mod != 0)
        {
            width += NATURAL_BLOCK_WIDTH - mod;
        }
        return  width;
    }    
    
    /**
     * Handy function to get the height of the tile once decompressed (aligned to the SMPC tile).
     * @param height The height to use in computing the aligned tile height. 
     * @return An int representing the tile height.
     */
    public static int getAlignedTileHeight(int height)
    {
        // The tile height is computed by adding as many blocks are needed to the given height
        final int mod = height % NATURAL_BLOCK_HEIGHT;
        if (mod != 0)
        {
            height += NATURAL_BLOCK_HEIGHT - mod;
        }
        return  height;
    }


    /**
     * Decompress the given data and store the decompressed image in the output argument.
     * @param output
     *            The array where the decompressed image must be stored. The array must be large enough to contain
     *            the aligned width*height elements.
     * @param input
     *            The compressed data.
     * @param width
     *            The width of the image that must be decompressed. The real width of the decompressed image is
     *            width rounded up to a multiple of NATURAL_BLOCK_WIDTH. For instance if "width" is equal to 30,
     *            then real width of the decompressed image will be 32.
     * @param height
     *            The height of the image that must be decompressed. The real height of the decompressed image is
     *            height rounded up to a multiple of NATURAL_BLOCK_HEIGHT. For instance if "height" is equal to 30,
     *            then real height of the decompressed image will be 32.
     */
    public void decompress(int[] output, DataBuffer input, int width, int height)
        throws Exception
    {
        final int alignedWidth = SMPCDecompressor.getAlignedTileWidth(width);
        final int alignedHeight = SMPCDecompressor.getAlignedTileHeight(height);
        // The product is computed in long so that large dimensions, such as 65536x65536, cannot
        // overflow int and slip past the check.
        if (alignedWidth <= 0 || alignedHeight <= 0 || output == null
            || (long)output.length < (long)alignedWidth * (long)alignedHeight)
        {
            throw new ImageDecoderException("Output buffer too small for a " + alignedWidth + "x" + alignedHeight + " tile");
        }
        // Decoding consumes input up to its end. The start position is restored at the end only
        // when decoding succeeds.
        final int startPos = input.getPosition();
        final int header = input.readUnsignedByte();
        // The unsigned shift keeps just the top three bits, giving 0 to 7.
        final int composition = header >>> 5;
        int color = 0;

        // Only the mixed and unicolor formats carry a 3-byte RGB background color after the
        // header. For example, 12 34 56 becomes 0xFF123456.
        if (composition == MIXED_IMAGE || composition == PURE_SYNTHETIC_UNICOLOR_IMAGE)
        {
            final int r = input.readUnsignedByte();
            final int g = input.readUnsignedByte();
            final int b = input.readUnsignedByte();
            // Code the color as an ARGB with full opaque alpha channel
            color = 0xff000000 | (r << 16) | (g << 8) | b;
        }

        // =========================================================================================================
        //  Decompression
        // =========================================================================================================
        switch (composition)
        {
            case PURE_SYNTHETIC_UNICOLOR_IMAGE:
                decompressUnicolorImage(output, alignedWidth, alignedHeight, color);
            break;
            case PURE_NATURAL_IMAGE:
                decompressPureNaturalImage(output, alignedWidth, alignedHeight, input);
            break;
            case PURE_SYNTHETIC_IMAGE:
                decompressPureSyntheticImage(output, alignedWidth, alignedHeight, input, color);
            break;
            case MIXED_IMAGE:
                decompressMixedImage(output, alignedWidth, alignedHeight, input, color);
            break;
            case PURE_NATURAL_IMAGE_WITH_HEADER:
                decompressPureNaturalImageWithHeader(output, alignedWidth, alignedHeight, input);
                break;
            default:
                throw new ImageDecoderException("Invalid composition type: " + composition);
        }
        input.setPosition(startPos);
    }


    protected void decompressUnicolorImage(int[] output, int width, int height, int color)
    {
        drawARGB(output, 0, width, width, height, color);
    }


    protected void decompressPureNaturalImage(int[] output, int width, int height, DataBuffer input) 
        throws Exception
    {
        final Bitmap bitmap = decodeJpeg(width, height, input);
        // The decoded size must equal the aligned tile exactly, or getPixels would under-fill or
        // overrun the output row layout.
        requireDecodedSize(bitmap, width, height);
        bitmap.getPixels(output, 0, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();
    }

    private static void requireDecodedSize(Bitmap bitmap, int width, int height)
        throws Exception
    {
        if (bitmap == null)
        {
            throw new ImageDecoderException("Unable to decode natural image data");
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height)
        {
            final String message = "Unexpected natural image size " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + ", expected " + width + "x" + height;
            // The bitmap is recycled before throwing because the caller never receives it.
            bitmap.recycle();
            throw new ImageDecoderException(message);
        }
    }

   
    protected void decompressPureSyntheticImage(int[] output, int width, int height, DataBuffer input, int color)
        throws Exception
    {
        decompressSyntheticLayer(output, width, height, input, color);
    }

    
    /**
     * Stream order: synthetic layer, natural block count, block map, then the JPEG strip.
     */
    protected void decompressMixedImage(int[] output, int width, int height, DataBuffer input, int color)
        throws Exception        
    {
        // Parse the synthetic layer first; the natural layer data follows it.
        parseSyntheticLayer(this._compressedSynthLayer, width, height, input, color);

        // Read from the stream the number of natural blocks.
        int numberNaturalBlocks = input.readUnsignedByte();
        // The count is stored minus one, so 0 means one block and the range is 1 to 256.
        numberNaturalBlocks += 1;
        // Natural blocks are packed side by side into one strip 16 pixels high. For example, 3
        // blocks give a 48x16 JPEG.
        final int naturalLayerWidth  = numberNaturalBlocks * NATURAL_BLOCK_WIDTH;

        // One map entry per 16x16 block. For example, a 64x32 tile has 8 entries.
        final boolean[] naturalBlockMap = parseNaturalBlockMap(width * height / NATURAL_BLOCK_HEIGHT / NATURAL_BLOCK_WIDTH, input,
                                                            numberNaturalBlocks);
        final Bitmap bitmap = decodeJpeg(naturalLayerWidth, SMPCDecompressor.NATURAL_BLOCK_HEIGHT, input);
        requireDecodedSize(bitmap, naturalLayerWidth, SMPCDecompressor.NATURAL_BLOCK_HEIGHT);
        final int size = bitmap.getWidth() * bitmap.getHeight();
        // Grows only, so repeated tiles reuse the same array.
        if (this._naturalLayerbuffer.length < size )
        {
            this._naturalLayerbuffer = new int[size];
        }

        bitmap.getPixels(this._naturalLayerbuffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The flag is 0 when the first color map entry equals the background color (stored as 0),
        // and 1 otherwise.
        decompressIndexedLayerMergeLayers(output, 0, width, this._naturalLayerbuffer, width, 
                height, bitmap.getWidth(), this._compressedSynthLayer.colorMap[0] == 0 ? 0 : 1,
                naturalBlockMap, this._compressedSynthLayer.indexedLayer, this._compressedSynthLayer.colorMap, 
                this._compressedSynthLayer.colorMapType);

        bitmap.recycle();
    }


    protected void decompressPureNaturalImageWithHeader(int[] output, int width, int height, DataBuffer input) 
            throws Exception
        {
            final Bitmap bitmap = decodeJpegWithHeader(width, height, input);
            requireDecodedSize(bitmap, width, height);
            bitmap.getPixels(output, 0, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();
        }

    
    protected void decompressSyntheticLayer(int[] output, int width, int height, DataBuffer input, int color)
        throws Exception        
    {
        parseSyntheticLayer(this._compressedSynthLayer, width, height, input, color);
        decompressIndexedLayer(output, 0, width, this._compressedSynthLayer.indexedLayer, width, height, this._compressedSynthLayer.colorMap,
                               this._compressedSynthLayer.colorMapType);
    }
     

    /**
     * One bit per block, least significant bit first. ceil(numberBlocks/8) bytes are read, so 10
     * blocks read 2 bytes, using 8 bits of the first and 2 of the second. The number of set bits
     * must match the natural block count.
     */
    protected boolean[] parseNaturalBlockMap(int numberBlocks, DataBuffer input, int numberNaturalBlocks)
        throws Exception
    {
        if( numberBlocks <= 0 )
        {
            throw new ImageDecoderException( "Invalid number of blocks in the block map" );
        }

        int naturalBlockCounter = 0;
        final boolean[] values = new boolean[numberBlocks];
        int i = 0;
        do
        {
            final int value = input.readUnsignedByte();
            int j = 0;
            while( j < 8 && i < numberBlocks )
            {
                values[i++] = (((value >> j++) & 1) == 1);
                if( values[i - 1] ) naturalBlockCounter++;
            }
        }
        while( i < numberBlocks );

        if( naturalBlockCounter != numberNaturalBlocks )
        {
            throw new ImageDecoderException( "Invalid number of natural blocks" );
        }

        return values;
    }


    
    // Temporary class to hold the result of the "parseSyntheticLayer" method call.
    class CompressedSyntheticLayer
    {
        public int[] colorMap;
        public int   colorMapType;
        /**
         * Starts at 32 KB. resize grows it while keeping the contents and never shrinks it.
         */
        public byte[] indexedLayer = new byte[32 * 1024];

        public void resize(int newSize)
        {
            if (this.indexedLayer.length < newSize) 
            {
                final byte[] tempArray = new byte[newSize];
                System.arraycopy(this.indexedLayer, 0, tempArray, 0, this.indexedLayer.length);
                this.indexedLayer = tempArray;
            }
        }
    }
    
    protected CompressedSyntheticLayer parseSyntheticLayer(CompressedSyntheticLayer compressedSynthLayer, int width, int height, DataBuffer input, int color)
        throws Exception
    {
        // The count is stored minus one. One color is rejected, 2 colors use 1 bit, 3 to 4 use 2
        // bits, 5 to 16 use 4 bits, and 17 to 256 use 8 bits.
        int numColors = input.readUnsignedByte();
        numColors += 1;
        // Three bytes, R, G and B, per entry.
        final int colorBufferLength = 3 * numColors;
        if (numColors > 16)
        {
            compressedSynthLayer.colorMapType = COLOR_MAP_8_BIT;
        }
        else if (numColors > 4)
        {
            compressedSynthLayer.colorMapType = COLOR_MAP_4_BIT;
        }
        else if (numColors > 2)
        {
            compressedSynthLayer.colorMapType = COLOR_MAP_2_BIT;
        }
        else if (numColors > 1)
        {
            compressedSynthLayer.colorMapType = COLOR_MAP_1_BIT;
        }
        else
        {
            throw new ImageDecoderException("Invalid number of colors in the color map");
        }

        compressedSynthLayer.colorMap = new int[numColors];
        if (this._syntheticColorBuffer.length < colorBufferLength)
        {
            this._syntheticColorBuffer = new byte[colorBufferLength];
        }
        input.readFully(this._syntheticColorBuffer, 0, colorBufferLength);

        int alpha = 0xff << 24; // Full opaque alpha channel
        for (int i = 0; i < numColors; i++)
        {
            final int index = i * 3;
            final int synthColor = alpha
                | ((this._syntheticColorBuffer[index + 0] & 0xff) << 16)
                | ((this._syntheticColorBuffer[index + 1] & 0xff) << 8) 
                |  (this._syntheticColorBuffer[index + 2] & 0xff);
            // Map colors always carry full alpha, so they are never 0. Zero therefore marks the
            // background unambiguously.
            if (synthColor == color)
            {
                // A color equal to the background color is stored as 0.
                compressedSynthLayer.colorMap[i] = 0;
            }
            else
            {
                compressedSynthLayer.colorMap[i] = synthColor;
            }
        }
        // At least some data must remain before the 16-bit compressed length.
        if (input.available() <= 0)
        {
            throw new IOException("Synthetic layer payload cannot have a 0 length");
        }
        
        // Decompress
        final int compressedLength = input.readUnsignedShort();
        final int position = input.getPosition();
        // Each row takes width / pixels-per-byte + 1 bytes. For example, a 64-pixel row at 4 bits
        // is 64/2+1 = 33 bytes.
        int expectedDecompressedLength = (width / (8 / compressedSynthLayer.colorMapType) + 1) * height;

        // Copy the remaining input into an intermediary buffer.
        final int length = input.available();
        final byte[] temp = new byte[length];
        input.readFully(temp, 0, length);
        
        // Feed the inflater from the intermediary buffer.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(temp));
        InflaterInputStream inflater = new InflaterInputStream(dis);

        compressedSynthLayer.resize(expectedDecompressedLength);
        
        // Reads until the expected length is reached. An early end of stream throws rather than
        // leaving part of the layer stale.
        for( int totalRead = 0, read; expectedDecompressedLength > totalRead; totalRead += ( read != -1 ? read : 0 ) )
        {
            read = inflater.read( compressedSynthLayer.indexedLayer, totalRead, expectedDecompressedLength - totalRead );
            if( read == -1 )
            {
                throw new IOException( String.format( "EOF reached on inflator, but more data expected (read %d, expected %d).", totalRead, expectedDecompressedLength ) );
            }
        }

        // After the decompression, the buffer must be moved to the end of the data
        // associated to the synthetic layer.
        input.setPosition(position + compressedLength);

        return compressedSynthLayer;
    }

    
    /**
     * Treats all remaining input as the JPEG body and consumes it. The buffer is reallocated
     * whenever the size differs, so readFully fills it exactly. JPEGBuilder then wraps it with
     * header and footer data for the given dimensions.
     */
    protected Bitmap decodeJpeg(int width, int height, DataBuffer input) 
        throws Exception
    {
        this._jpegInputBuffer.rewind();
        if (this._jpegInputBuffer2.length != input.available())
        {
            this._jpegInputBuffer2 = new byte[input.available()];
        }
        input.readFully(this._jpegInputBuffer2, 0, input.available());
        JPEGBuilder.appendHeaderFooter(this._jpegInputBuffer, this._jpegInputBuffer2, width, height);

        return BitmapFactory.decodeByteArray(this._jpegInputBuffer.getBuffer(), 0, this._jpegInputBuffer.available(), this._jpegOptions);
    }

    /**
     * Same as decodeJpeg, except the embedded headers are removed before the body is wrapped.
     */
    protected Bitmap decodeJpegWithHeader(int width, int height, DataBuffer input)
            throws Exception
        {
            this._jpegInputBuffer.rewind();
            if (this._jpegInputBuffer2.length != input.available())
            {
                this._jpegInputBuffer2 = new byte[input.available()];
            }
            input.readFully(this._jpegInputBuffer2, 0, input.available());

            // Strip the embedded headers before rebuilding the JPEG.
            JPEGBuilder.appendHeaderFooter(this._jpegInputBuffer, JPEGBuilder.removeHeaders(this._jpegInputBuffer2), width, height);

            return BitmapFactory.decodeByteArray(this._jpegInputBuffer.getBuffer(), 0, this._jpegInputBuffer.available(), this._jpegOptions);
        }
    
    
    protected native void decompressIndexedLayerMergeLayers(int[] output, int fromIndex, int destWidth, int[] extraLayer, 
            int extraLayerFromIndex, int extraLayerWidth, int layerWidth, int invert, boolean[] mask, byte[] inputBuffer,
            int[] colorMap, int colorMapType);

    protected native void decompressIndexedLayer(int[] output, int fromIndex, int destWidth, byte[] inputBuffer, int extraLayerFromIndex, 
            int extraLayerWidth, int[] colorMap, int colorMapType);
    
    protected native void mergeLayers(int[] output, int destinationFromIndex, int destinationWidth, int[] extraLayer, int extraLayerFromIndex, 
            int extraLayerWidth, int width, int height, boolean[] mask);
    
    protected native void drawARGB(int[] output, int offset, int imageWidth, int width, int height, int color);
}
