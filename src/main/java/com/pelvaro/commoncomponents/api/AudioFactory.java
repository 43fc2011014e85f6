/*
 * Prepares the native layer and device context once, then creates audio connections on request.
 * The constructor initializes JNI with the app's files directory, selects live certificates, and
 * sets up the locale, device ID and network information. create builds an AudioManager from the
 * session's audio info and starts connecting. It returns a promise that resolves with an Audio
 * wrapping that manager when the listener reports success, or rejects with the failure code.
 */
package com.pelvaro.commoncomponents.api;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.pelvaro.commoncomponents.audio.AudioManager;
import com.pelvaro.commoncomponents.jni.CommonComponentsJNI;
import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.LocaleUtil;
import com.pelvaro.commoncomponents.utils.NetworkInformation;
import com.pelvaro.commoncomponents.utils.Promise;
import com.pelvaro.commoncomponents.utils.android.util.DeviceID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initializes Citrix audio and creates audio connections.
 */
public class AudioFactory {

    //======================================================================
    /* DATA MEMBERS */

    private Context _context = null;
    private AudioManager _audioManager = null;

    //======================================================================

    //======================================================================

    /* PUBLIC INTERFACE */
    public AudioFactory(Context context) {
        _context = context;

        // The files directory with a trailing slash appended, such as ".../files/", is what the
        // native layer is given.
        String jniPath = _context.getFilesDir().getAbsolutePath() + "/";

        CommonComponentsJNI.initializeJNI(jniPath);
        CommonComponentsJNI.useLiveCertificate(true);

        Configuration config = _context.getResources().getConfiguration();

        // Taken from the app's current resource configuration, not from the default JVM locale.
        LocaleUtil.setLocale(config.locale);

        TelephonyManager telephoneManager = (TelephonyManager) _context.getSystemService(
                Context.TELEPHONY_SERVICE);
        DeviceID.init(telephoneManager, _context.getContentResolver());
        NetworkInformation.init(_context, false);
    }

    /**
     * Establish an audio connection with the service and provides a (Promise) return handler which
     * has IAudio return type.
     *
     * @param params The JSON parameters.
     * @return Object (IAudio) (Promise) Returns an object handler IAudio on success
     */
    public IPromise<IAudio> create(JSONObject params, IAudio.ConnectionType connectionType)
            throws ApiException, JSONException {


        // Building ApiParameters also replaces the shared SessionParameters, so creating audio
        // resets global session state.
        ApiParameters audioParams = new ApiParameters(params);
        // Each call replaces the factory's manager, so the factory keeps a reference only to the
        // latest connection.
        _audioManager = new AudioManager(_context, audioParams.getSessionParameters().getAudioInfo());
        _audioManager.connect(connectionType);
        return new AudioPromise(_audioManager);
    }

    //======================================================================
    /* NESTED PROMISE CLASS TO WRAP AUDIO MANAGER */

    private class AudioPromise extends Promise<IAudio> {

        IAudio audio = null;

        public AudioPromise(final AudioManager audioManager) {
            audioManager.setAudioConnectionListener(new AudioManager.IAudioConnectionListener() {
                @Override
                public void success() {
                    // The Audio is built only after the connection succeeds, and the same manager
                    // that connected is wrapped.
                    audio = new Audio(audioManager);
                    resolve(audio);
                }

                @Override
                public void fail(int code) {
                    // The listener's code is carried in the ApiException; the wrapped Exception
                    // has no message.
                    reject(new ApiException(new Exception(), code));
                }
            });
        }
    }
}
