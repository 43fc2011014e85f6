package com.pelvaro.commoncomponents.universal.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Session keys from the session secret, the meeting password and the salt (HMAC-SHA1 through the host's crypto shadows). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyGeneratorTest {
    private static final byte[] SECRET = "session-secret".getBytes();
    private static final byte[] SALT = "salt-of-session".getBytes();

    private static byte[] key(String password) throws Exception {
        return new KeyGenerator(SECRET, password, SALT).getEncryptionKey(1).exportBuffer();
    }

    @Test
    public void keysRestOnThePassword() throws Exception {
        assertArrayEquals(key("open sesame"), key("open sesame"));
        assertFalse(Arrays.equals(key("open sesame"), key("guess")));
    }
}
