/*
 * Static wrappers forward the document directory, the live-certificate choice and the native log
 * level to native methods; the static block loads their libraries when the class is first used.
 */
package com.pelvaro.commoncomponents.jni;

public class CommonComponentsJNI {
    static {
        // The C++ runtime is loaded before the library that links against it.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("AudioJNI");
    }

    public static void initializeJNI(final String strDocDir) {
        _initJNI(strDocDir);
    }

    public static void useLiveCertificate(final boolean bUse) {
        _useLiveCert(bUse);
    }

    /**
     * Set the log level used in native code
     *
     * @param iLogLevel is the log priority
     */
    public static void setLogLevel(final int iLogLevel) {
        _setLogLevel(iLogLevel);
    }

    private static native void _initJNI(final String strDocDir);

    private static native void _useLiveCert(final boolean bUseLiveCert);

    private static native void _setLogLevel(final int iLogLevel);
}
