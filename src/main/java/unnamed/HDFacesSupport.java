package unnamed;

import android.os.Build;

/**
 * Whether this device can run HD faces video: it needs Android 4.1 or later.
 */
public class HDFacesSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
