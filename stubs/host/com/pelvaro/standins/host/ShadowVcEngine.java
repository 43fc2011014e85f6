package com.pelvaro.standins.host;

import com.pelvaro.video.IVcEngineCallbackHandler;
import com.pelvaro.video.VcEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native video-conference engine of libvcenginejni (which can't be had; loading it is a no-op
 * here): it keeps the engine's callback handler and answers a connect or disconnect as completed. No media flows,
 * so no video stream is ever announced.
 */
@Implements(value = VcEngine.class, isInAndroidSdk = false)
public class ShadowVcEngine {

    private IVcEngineCallbackHandler _callbackHandler;

    @Implementation
    protected void construct_native(IVcEngineCallbackHandler callbackHandler, int maxCpuLoad, int maxUpStream,
                                    int maxDownStream, boolean useLiveCert, String participantId) {
        _callbackHandler = callbackHandler;
    }

    @Implementation
    protected void connect_native(String clusterAddress, String conferenceId, String logonToken) {
        _callbackHandler.connectCompleted(true);
    }

    @Implementation
    protected void disconnect_native() {
        _callbackHandler.disconnectCompleted(true);
    }
}
