package com.pelvaro.standins.host;

import com.seltaren.foundation.crypto.HMACSHA1;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native HMAC-SHA1 of the session stack's crypto library (which can't be had):
 * {@code HMACSHA1.hmacsha1} hands on to {@code javax.crypto}'s HmacSHA1.
 */
@Implements(value = HMACSHA1.class, isInAndroidSdk = false)
public class ShadowHMACSHA1 {

    @Implementation
    protected int hmacsha1(byte[] in, int inByteSize, byte[] out, byte[] key, int keyByteSize) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // javax.crypto refuses an empty key; HMAC pads any key with zeros, so one zero byte is the same key
        mac.init(new SecretKeySpec(keyByteSize == 0 ? new byte[1] : key, 0, Math.max(keyByteSize, 1), "HmacSHA1"));
        mac.update(in, 0, inByteSize);
        byte[] digest = mac.doFinal();
        System.arraycopy(digest, 0, out, 0, digest.length);
        return digest.length;
    }
}
