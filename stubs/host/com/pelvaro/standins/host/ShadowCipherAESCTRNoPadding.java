package com.pelvaro.standins.host;

import com.seltaren.foundation.crypto.CipherAESCTRNoPadding;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native AES-CTR of the session stack's crypto library (which can't be had):
 * {@code setKey} keeps the key in the key schedule array, {@code aes} applies AES in CTR mode with
 * {@code javax.crypto}'s AES, the counter counting up as in the class's own Java path (COLCTRMode).
 */
@Implements(value = CipherAESCTRNoPadding.class, isInAndroidSdk = false)
public class ShadowCipherAESCTRNoPadding {

    @Implementation
    protected int setKey(byte[] inb, int inbByteSize, int[] sk) {
        for (int i = 0; i < inbByteSize; i++) {
            sk[i / 4] = (sk[i / 4] << 8) | (inb[i] & 0xff);
        }
        return inbByteSize / 4 + 6;
    }

    @Implementation
    protected void aes(byte[] inb, int length, byte[] iv, int ivLen, int[] sk, int rounds) throws Exception {
        byte[] key = new byte[(rounds - 6) * 4];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (sk[i / 4] >>> (24 - 8 * (i % 4)));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] counter = new byte[ivLen];
        System.arraycopy(iv, 0, counter, 0, ivLen);
        for (int index = 0; index < length; index += ivLen) {
            for (int i = ivLen - 1; i >= 0 && ++counter[i] == 0; i--) {
                // carry into the next byte
            }
            byte[] keyStream = cipher.doFinal(counter);
            for (int i = 0; i < ivLen && index + i < length; i++) {
                inb[index + i] ^= keyStream[i];
            }
        }
    }
}
