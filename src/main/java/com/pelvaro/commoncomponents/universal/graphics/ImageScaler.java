/*
 * Halves the width and height of an XRGB pixel array using native code. The first instance
 * constructed runs the native initialize once, and a static flag skips it for later instances.
 */
package com.pelvaro.commoncomponents.universal.graphics;

public class ImageScaler
{
    private static boolean _isInitialized = false;
    
    public ImageScaler() 
    {
        doInitialize();
    }

    private synchronized void doInitialize()
    {
        if( !_isInitialized )
        {
            this.initialize();
            _isInitialized = true;
        }
    }
    
    /**
     * Odd sizes are rejected before the native call; a 641x480 input throws
     * IllegalArgumentException.
     */
    public void downScaleBy2(int[] inputImage, int inputWidth, int inputHeight, int[] outputImage)
    {
        if ( inputWidth % 2 != 0 || inputHeight % 2 != 0 )
        {
            throw new IllegalArgumentException( "The input image must have an even width and height." );
        }
            
        downSampleXRGBBy2(inputImage, inputWidth, inputHeight, outputImage);
    }
    
    protected native void initialize();
    
    protected native void downSampleXRGBBy2(int[] inputImage, int inputWidth, int inputHeight, int[] outputImage);
}
