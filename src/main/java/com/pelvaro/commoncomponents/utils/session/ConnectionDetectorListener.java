package com.pelvaro.commoncomponents.utils.session;

import com.pelvaro.commoncomponents.universal.util.ConnectionDetector;
import com.pelvaro.commoncomponents.universal.util.IConnectionDetectorCallback;

/**
 * Listener for when connection is established
 */
public class ConnectionDetectorListener implements IConnectionDetectorCallback {

    ConnectionDetector _connectionDetector;

    public ConnectionDetectorListener() {

        _connectionDetector = new ConnectionDetector(this, "127.0.0.1", 443);
        _connectionDetector.start();
    }

    public void connectionEstablished() {

    }

    /**
     * The field is cleared after the first stop, so a second call finds null and does nothing.
     */
    void endConnectionDetection() {
        if (_connectionDetector != null) {
            _connectionDetector.endConnectionDetection();
            _connectionDetector = null;
        }
    }
}
