package com.pelvaro.standins.host;

import com.pelvaro.commoncomponents.jni.ImageScalerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native image scaler of libAudioJNI (which can't be had): halves an XRGB image in each
 * direction, each output pixel the average of its 2x2 input pixels, channel by channel.
 */
@Implements(value = ImageScalerJNI.class, isInAndroidSdk = false)
public class ShadowImageScalerJNI {

    @Implementation
    protected void initialize() {
    }

    @Implementation
    protected void downSampleXRGBBy2(int[] in, int width, int height, int[] out) {
        int outWidth = width / 2;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < outWidth; x++) {
                int i = 2 * y * width + 2 * x;
                int[] pixels = { in[i], in[i + 1], in[i + width], in[i + width + 1] };
                int result = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int p : pixels) {
                        sum += (p >>> shift) & 0xFF;
                    }
                    result |= ((sum + 2) / 4) << shift;
                }
                out[y * outWidth + x] = result;
            }
        }
    }
}
