package com.pelvaro.commoncomponents.utils.android.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.pelvaro.commoncomponents.utils.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Provide information about the device on which the program is currently
 * running. It is uniquely identified by a generated device_id
 */
public class DeviceID  {

    /** The device ID.*/
    private static String _deviceId = null;

    /**
     * Initializes the device ID.
     * @param tm {@link TelephonyManager}.
     * @param cr {@link ContentResolver}.
     */
    public static void init(TelephonyManager tm, ContentResolver cr) {
        // Only the first call computes the ID; later calls keep the stored value even when given
        // other arguments.
        if (null == _deviceId) {
            setDeviceID(tm, cr);
        }
    }

    /**
     * Sets the device ID from the telephony and secure settings identifiers.
     * @param tm {@link TelephonyManager}.
     * @param cr {@link ContentResolver}.
     */
    private static void setDeviceID(TelephonyManager tm, ContentResolver cr) {
        String tmDevice = "";
        String tmSerial = "";
        String androidId = "";

        // A source that returns null stays empty and still takes part in the UUID built below.
        if (tm.getDeviceId() != null) {
            tmDevice = tm.getDeviceId();
        }

        if (tm.getSimSerialNumber() != null) {
            tmSerial = tm.getSimSerialNumber();
        }

        if (Settings.Secure.getString(cr,
                Settings.Secure.ANDROID_ID) != null) {
            androidId = Settings.Secure.getString(cr,
                    Settings.Secure.ANDROID_ID);
        }

        UUID deviceUuid;
        // With no source available the ID is random, and nothing in this class stores it, so it
        // changes on every process start.
        if(tmDevice.equals("") && tmSerial.equals("") && androidId.equals("")) {
            deviceUuid = UUID.randomUUID();
        }
        else {
            // High 64 bits come from the android ID hash; low 64 bits put the device hash in the
            // upper 32 bits and OR in the SIM serial hash.
            deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        }

        _deviceId = generateMachineId(deviceUuid.toString());
    }
    
    /**
     * Gets the device ID.
     * @return the device ID.
     */
    public static String getDeviceID() {
        return _deviceId;
    }
    
    /**
     * Generates machine id.
     * @param physicalId String
     * @return String Machine ID.
     */
    private static String generateMachineId(final String physicalId) {
        // The hex text is about 32 chars; folding its bytes in half below gives 16 bytes, which
        // Base64 turns into 24 chars.
        String tempId = md5(physicalId);
        byte[] temp = tempId.getBytes();
        int half = temp.length / 2;

        for(int i = 0; i < half; i++) {
            // XOR the first half with the second half in place; bytes from half onward are then
            // ignored.
            temp[i] ^= temp[i + half];
        }

        // Only the first half is encoded; with an odd length the last byte is dropped.
        return new String(Base64.encode(temp, 0, half, Base64.NO_WRAP));
        
    }
    
    /**
     * Creates md5 code using the passed message.
     * @param message String
     * @return String md5 code.
     */
    private static String md5(final String message) {
        // If MD5 is unavailable the input itself is returned and folded instead.
        String hex = message;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The length is in chars, so it matches the byte count only for single-byte text such
            // as the UUID strings passed here.
            messageDigest.update(message.getBytes(), 0, message.length());
            // Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the hex can
            // be shorter than 32 chars.
            hex = new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            Log.error("Could not create md5.", e);
        }
        
        return hex;
    }
}
