/*
 * Halves XRGB images in native code; the first instance constructed runs the native one-time
 * setup, recorded in a static flag, before any scaling.
 */
package com.pelvaro.commoncomponents.jni;

public class ImageScalerJNI {
    private static boolean _isInitialized = false;

    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("AudioJNI");
    }

    public ImageScalerJNI() {
        doInitialize();
    }

    private synchronized void doInitialize() {
        if (!_isInitialized) {
            initialize();
            _isInitialized = true;
        }
    }

    protected native void initialize();

    protected native void downSampleXRGBBy2(int[] in, int width, int height, int[] out);

    public void downScaleBy2(int[] in, int width, int height, int[] out) {
        // Only even sizes pass, e.g. 640x480 but not 641x480, so both dimensions halve exactly
        // before the arrays reach native code.
        if (width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException("The input image must have an even " +
                    "width and height.");
        }
        downSampleXRGBBy2(in, width, height, out);
    }
}
